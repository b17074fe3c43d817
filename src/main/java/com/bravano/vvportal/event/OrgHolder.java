/*
 * Wraps one OrgBean in a private final field that can be read only through getOrg.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.OrgBean;

public class OrgHolder {
    private final OrgBean org;

    public OrgHolder(OrgBean org) {
        this.org = org;
    }

    public OrgBean getOrg() {
        return org;
    }
}
