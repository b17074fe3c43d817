/*
 * Unpacks an android.util.Pair into two final lists, taking records from first and notes from
 * second.
 */
package com.bravano.vvportal.event;

import android.util.Pair;

import java.util.List;

import com.bravano.vvportal.record.Note;
import com.bravano.vvportal.record.Record;

public class RecordPairHolder {
    public final List<Record> records;
    public final List<Note> notes;

    /**
     * Passing a null pair throws NullPointerException.
     */
    public RecordPairHolder(Pair<List<Record>, List<Note>> p) {
        records = p.first;
        notes = p.second;
    }
}
