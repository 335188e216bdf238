/*
 * Abstract presenter for a text box screen that shows a heading, a body that is either editable or
 * read-only, and an optional list, depending on the UserBoxType. Constructors and setters fill the
 * fields, and onCreated pushes them to the view once and shows or hides the layouts. Body edits
 * are tracked through onTextEditChanged. Save runs verify and then the subclass hook before it
 * records the Save result, marks the visit item complete and closes the view. Cancel, list counts,
 * list data and row selection are all passed to abstract hooks that the subclass implements.
 */
package com.zenlano.pc.business.presenters.base;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;

public abstract class UserBoxBasePresenter extends PCVisitItemBasePresenter {

    // controls
    public static final int UB_HEADING = 100;
    public static final int UB_BODY = 101;
    public static final int UB_LIST = 102;
    public static final int UB_SAVE = 103;
    public static final int UB_CANCEL = 104;
    /**
     * updateLayout shows or hides the two body layouts independently, so for any type at most one
     * of them is visible.
     */
    public static final int UB_BODY_EDITABLE_LAYOUT = 105;
    public static final int UB_BODY_READONLY_LAYOUT = 106;

    // constraints

    public static final int MAX_CHARACTERS = 7900;


    /* Layouts
     * UB_TYPE_EDIT_ONLY    : editable body
     * UB_TYPE_READ_ONLY     : read-only body
     * UB_TYPE_LIST_ONLY    : read-only list
     * UB_TYPE_EDIT_LIST    : editable body + read-only list
     * UB_TYPE_READ_LIST    : read-only body + read-only list
     */
    public enum UserBoxType {
        /**
         * updateLayout maps each value to the layouts it shows; the layouts not chosen are set
         * GONE.
         */
        UB_TYPE_EDIT_ONLY, UB_TYPE_READ_ONLY, UB_TYPE_LIST_ONLY, UB_TYPE_EDIT_LIST, UB_TYPE_READ_LIST
    }

    private String _heading = "";
    private String _body = "";
    /**
     * Snapshot of the starting body; verify compares against it when _enforceChange is set, so
     * unchanged text can be rejected.
     */
    private String _origBody = "";
    private boolean _enforceChange = false;
    private boolean _allowAsterisk = false;
    /**
     * Stays -1 until a list row is clicked.
     */
    private int _selectedItem = -1;
    /**
     * Default type, used when a constructor does not choose one.
     */
    private UserBoxType _ubType = UserBoxType.UB_TYPE_EDIT_ONLY;

	/**
     * onCancel button
     */

	protected abstract boolean onCancelButton();

	/**
     * onSave button
     * @return true if save is allowed
     */

    protected abstract boolean onSaveButton();

    /**
     * getListItemCount
     * @return number of items in list
     */
    protected abstract int onGetListItemCount(int listId);

	/**
     * onSelectListItem
     * @param itemIndex - index of item selected
     */

	protected abstract void onSelectListItem(int itemIndex);


	/**
     * getListItemData
     */
    protected abstract Object onGetListItemData(int listId, int row);

    /**
     * Keeps the defaults: edit-only layout, empty heading and body, no change enforcement, and
     * asterisks rejected on save.
     */
    public UserBoxBasePresenter(PCState pcstate) {
        super(pcstate);
    }

    public UserBoxBasePresenter(PCState pcstate, UserBoxType ubType, boolean enforceChangeOnEdit, boolean allowAsterisk) {
        super(pcstate);
        _ubType = ubType;
        _enforceChange = enforceChangeOnEdit;
        _allowAsterisk = allowAsterisk;
    }

    // constructor for Edit or RO body
    public UserBoxBasePresenter(PCState pcstate, String body, boolean readonlyBody, boolean enforceChangeOnEdit, boolean allowAsterisk) {
        super(pcstate);
        // A null body leaves both strings empty; otherwise both get the same trimmed text, so the
        // body counts as unchanged until edited.
        if (body != null) {
            _origBody = _body = body.trim();
        }
        _enforceChange = enforceChangeOnEdit;
        _allowAsterisk = allowAsterisk;
        // When readonlyBody is false the type stays UB_TYPE_EDIT_ONLY, so this constructor never
        // picks a list type.
        if(readonlyBody) {
            _ubType = UserBoxType.UB_TYPE_READ_ONLY;
        }
    }

    @Override
    public void onCreated(IBaseView view) {

        super.onCreated(view);

        // Fields are copied to the view only here; later calls to setHeading, setBodyText or
        // setType change the fields but do not update the view.
        _view.setText(UB_HEADING, _heading);

        _view.setText(UB_BODY, _body);
        _view.setMaxLength(UB_BODY, MAX_CHARACTERS);

        updateLayout();
    }

    private void updateLayout() {

        boolean showEditLayout = false;
        boolean showRoLayout = false;
        boolean showList = false;

        switch (_ubType) {
            case UB_TYPE_EDIT_ONLY:
                showEditLayout = true;
                break;
            case UB_TYPE_READ_ONLY:
                showRoLayout = true;
                break;
            case UB_TYPE_LIST_ONLY:
                showList = true;
                break;
            case UB_TYPE_EDIT_LIST:
                showEditLayout = true;
                showList = true;
                break;
            case UB_TYPE_READ_LIST:
                showRoLayout = true;
                showList = true;
                break;
            default:
                break;
        }

        _view.setVisible(UB_BODY_EDITABLE_LAYOUT, showEditLayout ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setVisible(UB_BODY_READONLY_LAYOUT, showRoLayout ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setVisible(UB_LIST, showList ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }


    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onTextEditChanged(int controlId, String changedText) {
        switch (controlId) {
            case UB_BODY:
                // Stores the raw text without trimming, so a body of two spaces has length 2 and
                // passes the empty check in verify.
                _body = changedText;
                return true;
        }
        return super.onTextEditChanged(controlId, changedText);
    }

    @Override
    public boolean onButtonPressed(int controlId) {
        switch (controlId) {
            case UB_SAVE:
                // Short-circuit order means onSaveButton runs only after verify passes; if either
                // returns false the view stays open, but the press still counts as handled.
                if (verify() && onSaveButton()) {
                    _resultCode = BasePresenter.ResultCodes.Save.Code;
                    setVisitItemComplete(true);
                    _view.close();
                }
                return true;
            case UB_CANCEL:
               // The subclass can veto the cancel by returning false; unlike save, cancel does not
               // mark the visit item complete.
               if (onCancelButton()){
            	   _resultCode = BasePresenter.ResultCodes.Cancel.Code;
                   _view.close();
               }
                return true;
        }
        return super.onButtonPressed(controlId);
    }

    private boolean verify() {

        // Read-only body types skip every check, including the asterisk check. UB_TYPE_LIST_ONLY
        // is not in this set, so its body still goes through the checks below.
        boolean skipBody = _ubType == UserBoxType.UB_TYPE_READ_LIST || _ubType == UserBoxType.UB_TYPE_READ_ONLY;

        if (skipBody)
            return true;

        // Example: with _enforceChange true and an original body of "abc", saving "abc" makes
        // compareTo return 0, so the message is shown and the save is blocked.
        if (_body.length() == 0 || (_enforceChange && _origBody.compareTo(_body) == 0) ){
            _view.showMessageBox("Please enter some text");
            return false;
        }

        if(!_allowAsterisk){
            if(hasAsterisk(true))
                return false;
        }
        return true;

    }

    private boolean hasAsterisk(boolean isSaving) {
        //Check for Wildcard
        if(_body.contains("*")){
            _view.showMessageBox("The text contains an asterisk (wildcard). Please replace the asterisk with appropriate text.");
            return true;
        }
        return false;
    }


    @Override
    public void onListItemClick(int listId, int row, Object data) {
    	// The subclass is notified before _selectedItem changes, so calling getSelectedItem inside
    	// onSelectListItem returns the previous row, or -1.
    	onSelectListItem(row);
    	_selectedItem = row;
        super.onListItemClick(listId, row, data);
    }

    @Override
    public int getListItemCount(int listId) {

        return onGetListItemCount(listId);
    }

    @Override
    public Object getListItemData(int listId, int row) {

        return onGetListItemData(listId, row);
    }

    public void setHeading(String heading) {
        if (heading!= null){
            _heading = heading;
        }
    }

    public void setBodyText(String bodyText){
	    // Resets the original as well, so the new text counts as unchanged; unlike the
	    // constructor, this text is not trimmed.
	    if (bodyText!= null){
	        _body = bodyText;
			_origBody = bodyText;
        }
    }

    public void setType(UserBoxType ubType){

        _ubType = ubType;
    }

    public void updateBodyText(String bodyText){
        _view.setText(UB_BODY, bodyText);
        // Reads back what the view now holds instead of keeping the argument, so _body matches the
        // displayed text.
        _body = _view.getEditText(UB_BODY);

    }
    
    public int getSelectedItem(){
    	return _selectedItem;
    }
    
    public String getBody(){
    	return _body;
    }

    public void setEnforceChange(boolean enforceChangeOnEdit){
        _enforceChange = enforceChangeOnEdit;
    }

}
