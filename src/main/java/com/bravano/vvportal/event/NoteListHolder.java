/*
 * Holds a List of NoteItem by reference, so later changes to the passed list show through this
 * field.
 */
package com.bravano.vvportal.event;

import java.util.List;

import com.bravano.vvportal.browser.data.NoteItem;

public class NoteListHolder {
    public List<NoteItem> notes;

    public NoteListHolder(List<NoteItem> notes) {
        this.notes = notes;
    }
}
