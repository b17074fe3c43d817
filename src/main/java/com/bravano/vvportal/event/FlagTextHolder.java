/*
 * Carries an enabled flag with optional title and subtitle strings, all in public, mutable fields.
 */
package com.bravano.vvportal.event;

public class FlagTextHolder {
    public boolean enabled;
    public String title;
    public String subtitle;

    /**
     * Title and subtitle stay null on this path.
     */
    public FlagTextHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public FlagTextHolder(boolean enabled, String title, String subtitle) {
        this(enabled);
        this.title = title;
        this.subtitle = subtitle;
    }
}
