/*
 * Callback for a click on a section item.
 */
package com.example.movieapp.listener;

import com.example.movieapp.model.Section;

public interface SectionItemListener {
    void onClickSectionItem(Section section);
}
