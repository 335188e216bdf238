/*
 * Entitlement form presenter: hands its question IDs to the base runner with the entitlement form
 * type and 0, then runs setup().
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.formrunner.FormType;

import java.util.List;

public class EntitlementFormRunnerPresenter extends FormRunnerPresenter
{
    EntitlementFormRunnerPresenter(PCState state, String name, List<Integer> qids)
    {
       super(state, name, qids, FormType.ENTITILEMENT, 0);

        setup();
    }
}
