// Stand-in for Urban Airship's push.TagEditor: tag changes applied to the PushManager's tags.
package com.urbanairship.push;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagEditor {

    private final PushManager manager;
    private final Set<String> toAdd = new LinkedHashSet<>();
    private final Set<String> toRemove = new LinkedHashSet<>();

    TagEditor(PushManager manager) {
        this.manager = manager;
    }

    public TagEditor addTag(String tag) {
        toRemove.remove(tag);
        toAdd.add(tag);
        return this;
    }

    public TagEditor removeTag(String tag) {
        toAdd.remove(tag);
        toRemove.add(tag);
        return this;
    }

    public void apply() {
        Set<String> tags = manager.getTags();
        tags.removeAll(toRemove);
        tags.addAll(toAdd);
        manager.setTags(tags);
    }
}
