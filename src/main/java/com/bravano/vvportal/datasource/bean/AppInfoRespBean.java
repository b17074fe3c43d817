package com.bravano.vvportal.datasource.bean;

/**
 * The app-info answer of the server; holds the menu items of the personal centre.
 */
public class AppInfoRespBean {

    /**
     * One configured menu button (row of menu_list).
     */
    public static class MenuItem {
        public int id;
        public String name;
        public int type;
        public String url;

        public MenuItem(int id, String name, int type, String url) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.url = url;
        }
    }
}
