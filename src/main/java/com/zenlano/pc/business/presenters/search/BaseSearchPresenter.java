/*
 * Provides the base for search screens whose seek bar picks a leading character from
 * _searchListChars. onCreated labels the seek bar ends, sizes it to the character list, selects
 * the first character and sets the filter to that character plus "*". Moving the seek bar or
 * typing updates _searchFilter and enables the buttons only while the filter is non-empty.
 * Subclasses supply the search, aux and selection actions. A list click records the position, sets
 * the Save result and closes the view, while a cancel query sets the Cancel result. The character
 * settings must be applied before onCreated runs.
 */
package com.zenlano.pc.business.presenters.search;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

/**
 * Base presenter class for searches filtered by a starting character.
 *
 */
public abstract class BaseSearchPresenter extends PCBasePresenter {

    /**
     * These are view control IDs passed to the view's setText, setEnabled and related calls;
     * SEARCH_SELECT is 100 and the others run from 101 to 113.
     */
    public final static int SEARCH_CANCEL = 101;
    public final static int SEARCH_FILTER = 102;
    public final static int SEARCH_SEEK = 103;
    public final static int SEARCH_PROGRESS = 104;
    public final static int SEARCH_BUTTON = 105;
    public final static int SEARCH_AUX_BUTTON = 106;
    public final static int SEARCH_LIST = 107;
    public final static int SEARCH_SEEK_START = 108;
    public final static int SEARCH_SEEK_END = 109;
    public final static int SEARCH_ITEM = 110;
    public final static int SEARCH_ITEM_NAME= 111;
    public final static int SEARCH_SELECT = 100;
    public final static int SEARCH_TITLE = 112;
    public final static int SEARCH_SEEK_AREA = 113;

    private String _searchFilter = "";
    private int _selectedItem = -1;
    private boolean _auxButton = false;
    /**
     * Default list of 36 characters (digits then letters), used unless a subclass calls
     * setSearchListChars.
     */
    private String _searchListChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private char _startSearchChar = '0';
    private char _endSearchChar = 'Z';
    /**
     * Kept equal to the length of _searchListChars; setSearchListChars updates both together.
     */
    private int searchListCount = _searchListChars.length();

    public BaseSearchPresenter(final PCState pcstate) {
        super(pcstate);
    }

    public BaseSearchPresenter(final PCState pcstate, final String text) {
        super(pcstate);
        // onCreated later calls updateSearchFilter(0), which overwrites this text with the first
        // list character plus "*".
        _searchFilter = text;
    }

    @Override
    public void onCreated(final IBaseView view) {
        super.onCreated(view);

        // Initialize the controls
        setSeekStart(String.valueOf(_startSearchChar));
        setSeekEnd(String.valueOf(_endSearchChar));
        // The seek bar's maximum is an index, so a 26-character list gives a maximum of 25.
        setSeekMax(searchListCount - 1);
        setSeekPosition(0);
        updateSearchFilter(0);
        // When the aux button is shown it is labelled "Patient"; updateButtons then enables it
        // only if the filter is non-empty.
        if (_auxButton) {
            _view.setText(SEARCH_AUX_BUTTON, "Patient");
            _view.setEnabled(SEARCH_AUX_BUTTON, true);
        }
        else
            _view.setEnabled(SEARCH_AUX_BUTTON, false);

        showProgressBar(false);
        // This runs after the filter was set to something like "A*", so the search button starts
        // enabled.
        updateButtons();
        // Limit text width to 30 characters max
        _view.setMaxLength(SEARCH_FILTER,30);
    }

    private void updateButtons() {
        boolean hasFilter = _searchFilter.length() > 0;

        _view.setEnabled(SEARCH_BUTTON, hasFilter);
        // The aux button needs both showAuxButton(true) and a non-empty filter.
        _view.setEnabled(SEARCH_AUX_BUTTON, _auxButton && hasFilter);
    }

    protected void setSearchTitle(final String title){
        _view.setText(SEARCH_TITLE, title);
    }

    protected void setSearchButtonLabel(final String label){
        _view.setText(SEARCH_BUTTON,label);
    }

    protected void setAuxButtonLabel(final String label){
        _view.setText(SEARCH_AUX_BUTTON,label);
    }

    protected void setSeekPosition(final int position){
        _view.setSeekBarPosition(SEARCH_SEEK,position);
    }

    protected void setSeekStart(final String seekStart){
        _view.setText(SEARCH_SEEK_START, seekStart);
    }

    /**
     * Both fields change together, so onCreated sizes the seek bar from the new list.
     */
    protected void setSearchListChars(final String searchChars){
        this._searchListChars = searchChars;
        this.searchListCount = _searchListChars.length();
    }

    /**
     * The start and end characters only label the seek bar ends; nothing checks them against the
     * list.
     */
    protected void setStartSearchChar(final char startSearchChar){
        this._startSearchChar = startSearchChar;
    }

    protected void setEndSearchChar(final char endSearchChar){
        this._endSearchChar = endSearchChar;
    }

    protected void setSeekEnd(final String seekEnd){
        _view.setText( SEARCH_SEEK_END, seekEnd);
    }

    protected void setSeekMax(final int seekMax){
        _view.setSeekBarMax(SEARCH_SEEK,seekMax);
    }

    protected void setSearchFilter(final String searchFilter){
        _searchFilter  = searchFilter;
        _view.setText(SEARCH_FILTER, _searchFilter);
    }

    public void showAuxButton(final boolean auxButton){
        this._auxButton = auxButton;
    }

    public boolean getAuxButton(){
        return this._auxButton;
    }
    public void showProgressBar( final boolean progresBar){
        _view.setVisible(SEARCH_PROGRESS, progresBar ? IBaseView.VisibilityType.VISIBLE  : IBaseView.VisibilityType.GONE);
    }

    public void showSeekBar( final boolean seekBarBar){
        _view.setVisible(SEARCH_SEEK_AREA, seekBarBar ? IBaseView.VisibilityType.VISIBLE  : IBaseView.VisibilityType.GONE);
    }

    @Override
    public void onSeekBarProgressChanged(int seekBarId, int progress,
                                         boolean fromUser) {
        updateSearchFilter(progress);
        updateButtons();
    }

    /**
     * The seek position indexes the character list. For example, with the A to Z list, position 3
     * gives the filter "D*". This relies on the seek maximum keeping progress inside the array.
     */
    private void updateSearchFilter(final int progress) {
        final char[] chars = _searchListChars.toCharArray();
        char c = chars[progress];
        _searchFilter = String.valueOf(c ) + "*";
        _view.setText(SEARCH_FILTER, _searchFilter);
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        // Sets the Cancel result as a side effect before telling the framework to leave.
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onTextEditChanged(int id, String text) {
        switch (id) {
            case SEARCH_FILTER:
                // Typed text is stored as entered, without the "*" suffix that seek-bar changes
                // add.
                _searchFilter = text;
                updateButtons();
                return true;
            default:
                return super.onTextEditChanged(id, text);
        }
    }

    @Override
    public boolean onButtonPressed(int id) {
        switch( id ){
            // Select and cancel are not handled here; they fall through to the base class handler.
            case SEARCH_SELECT:
                break;
            case SEARCH_CANCEL:
                break;
            case SEARCH_BUTTON:
                onSearchButton();
                return true;
            case SEARCH_AUX_BUTTON:
                onAuxButton();
                return true;
        }
        return super.onButtonPressed(id);
    }

    protected abstract void onSearchButton();
    protected abstract void onAuxButton();

    @Override
    public void onListItemClick(int code, int position, Object itemData) {
        // User has selected an item from the search list
        onSelectListItem(position);
        _selectedItem = position;
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }
    protected  abstract void onSelectListItem(int position);

    public int getSelectedItem() {
        return _selectedItem;
    }

    public String getFilter() {
        return _searchFilter;
    }

}
