/*
 * Abstract base keeping the Resource list given to init for subclasses to read.
 */
package com.landalia.connectivity.encoding.model.resource;

import java.util.List;

public abstract class ComplexValue
{
    protected List<Resource> mResources;

    public void init(List<Resource> resources)
    {
        mResources = resources;
    }
}
