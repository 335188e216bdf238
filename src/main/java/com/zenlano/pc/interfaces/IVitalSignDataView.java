/*
 * Rows are added with a type, a primary flag and an entry object, then have their text set, are
 * deleted or are selected by int row index.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;

/**
 * The table of vital sign readings.
 */
public interface IVitalSignDataView extends IBaseView
{
    public void addTableRow(int rowType, boolean primary, Object entry);

    public void setTableRowText(int row, int column, String text);

    public void removeAllTableRows();

    public void deleteTableRow(int row);

    public void selectTableRow(int row);
}
