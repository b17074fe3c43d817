package com.bravano.vvportal.datasource.bean;

/**
 * An organisation (school, training body) the member belongs to.
 */
public class OrgBean {
}
