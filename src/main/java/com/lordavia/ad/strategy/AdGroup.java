package com.lordavia.ad.strategy;

/**
 * A named group of ad settings of one type.
 */
public class AdGroup {
    protected String name;
    /**
     * type has no getter here; only subclasses and this package see it.
     */
    protected String type;

    public String getName() {
        return name;
    }
}
