package com.zenlano.interfaces;

/**
 * A presenter that a Valet update thread reports its progress to.
 */
public interface IValetPresenter
{
    public void updateProgress(int percent);

    public void updateText(String text);

    public void showMessageBox(String message, IBaseView.IconType iconType);
}
