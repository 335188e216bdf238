package com.zenlano.pc.business.formrunner;

import com.zenlano.pc.business.PCState;

import java.util.List;

/**
 * Form runner for the visit's pathway form (VisitItem.Pathways), opened by PathwaysHelper. Like the
 * NDP runner, its answers are NDP answers and the chosen pathway is linked to the visit once the
 * form is finished.
 */
public class PathwaysFormRunnerPresenter extends NDPFormRunnerPresenter
{
    public PathwaysFormRunnerPresenter(PCState state, String screenid, List<Integer> forms)
    {
        super(state, screenid, forms);
    }
}
