package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;

/**
 * The table of vital sign alerts.
 */
public interface IVitalSignAlertsView extends IBaseView
{
    public void addTableRow(int rowType);

    public void setTableRowText(int row, int column, String text);
}
