/*
 * Keeps a LoaderConfig and an enabled flag in final public fields, both taken from a four-argument
 * constructor.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.browser.data.LoadOptions;
import com.bravano.vvportal.browser.loader.LoaderConfig;

public class LoaderArgsHolder {
    public final LoaderConfig loader;
    public final boolean enabled;

    // the last two arguments are not kept
    public LoaderArgsHolder(LoaderConfig loader, boolean enabled, boolean async, LoadOptions options) {
        this.loader = loader;
        this.enabled = enabled;
    }
}
