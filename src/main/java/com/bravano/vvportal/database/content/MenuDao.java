/*
 * Keeps the app menu in menu_list as a full replacement set and reads it back in the order it was
 * saved.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内菜单（menu_list）的查询 / 保存。
 */
public class MenuDao {
    private static volatile MenuDao instance;

    private MenuDao() {
    }

    public static MenuDao getInstance() {
        if (instance == null) {
            synchronized (MenuDao.class) {
                if (instance == null) {
                    instance = new MenuDao();
                }
            }
        }
        return instance;
    }


    /**
     * 获取所有菜单项（按 menu_order 排序）。
     *
     * @return 菜单列表，无数据时返回空列表。
     */
    public List<AppInfoRespBean.MenuItem> getMenus(SqlDatabase db) {
        List<AppInfoRespBean.MenuItem> list = new ArrayList<>();
        // menu_order holds the list index written by saveMenus, so the list is returned in the
        // order it was saved.
        Cursor c = db.query("menu_list", null, null, null, null, null, "menu_order");
        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("menu_id"));
                String name = c.getString(c.getColumnIndex("menu_name"));
                int type = c.getInt(c.getColumnIndex("menu_type"));
                String url = c.getString(c.getColumnIndex("menu_url"));
                list.add(new AppInfoRespBean.MenuItem(id, name, type, url));
            }
        }
        db.closeCursor(c);
        return list;
    }

    /**
     * 全量覆盖菜单：先清空再批量插入。
     *
     * @param menus 菜单列表（下标写入 menu_order）。
     */
    public void saveMenus(SqlDatabase db, List<AppInfoRespBean.MenuItem> menus) {
        // "1=1" matches every row, so all old menus go before the inserts; an empty list leaves
        // the table empty.
        db.delete("menu_list", "1=1", null);
        ContentValues values = new ContentValues();
        int size = menus.size();
        for (int i = 0; i < size; i++) {
            AppInfoRespBean.MenuItem item = menus.get(i);
            // The values object is shared across iterations, so it is cleared before each item is
            // filled.
            values.clear();
            values.put("menu_id", item.id);
            values.put("menu_name", item.name);
            values.put("menu_type", item.type);
            values.put("menu_url", item.url);
            // For example, a list [home, shop, me] is stored with menu_order 0, 1, 2.
            values.put("menu_order", i);
            db.insert("menu_list", null, values);
        }
    }
}
