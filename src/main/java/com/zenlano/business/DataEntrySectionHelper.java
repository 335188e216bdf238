package com.zenlano.business;

import com.zenlano.interfaces.IBaseView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Expands and collapses the sections of a data entry form: a section bar (the button toggling it), its
 * expand/collapse icon and its body. The state outlives a re-created view; setPresenterWithView shows it.
 */
public class DataEntrySectionHelper
{
    private static class Section
    {
        final int IconId;
        final int BodyId;
        boolean Expanded;

        Section(int iconId, int bodyId, boolean expanded)
        {
            IconId = iconId;
            BodyId = bodyId;
            Expanded = expanded;
        }
    }

    private final int _expandedIcon;
    private final int _collapsedIcon;
    private final Map<Integer, Section> _sections = new LinkedHashMap<Integer, Section>();
    private BasePresenter _presenter;

    public DataEntrySectionHelper(int expandedIcon, int collapsedIcon)
    {
        _expandedIcon = expandedIcon;
        _collapsedIcon = collapsedIcon;
    }

    public void addSection(int sectionBarId, int iconId, int bodyId, boolean expanded)
    {
        _sections.put(sectionBarId, new Section(iconId, bodyId, expanded));
    }

    /**
     * Shows every section as it stands on the presenter's current view.
     */
    public void setPresenterWithView(BasePresenter presenter)
    {
        _presenter = presenter;
        for (Section section : _sections.values())
            show(section);
    }

    public void toggleSection(int sectionBarId)
    {
        Section section = _sections.get(sectionBarId);
        section.Expanded = !section.Expanded;
        show(section);
    }

    private void show(Section section)
    {
        if (_presenter == null || _presenter.getView() == null)
            return;
        IBaseView view = _presenter.getView();
        view.setVisible(section.BodyId, section.Expanded ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        view.setImage(section.IconId, section.Expanded ? _expandedIcon : _collapsedIcon);
    }
}
