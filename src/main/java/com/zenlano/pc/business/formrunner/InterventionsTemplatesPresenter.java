/*
 * Shows a list of text templates for multiple selection and reports the chosen ones back to its
 * caller. Selection state lives in a boolean array parallel to the template list; each tap flips
 * one entry, refreshes that row, and enables the insert button only while something is selected.
 * Insert sets a Save or Cancel result code and closes the view, after which getResult joins the
 * selected templates.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

import java.util.List;

public class InterventionsTemplatesPresenter extends PCBasePresenter
{
    public final static int LIST = 1;
    public final static int INSERT_BUTTON = 2;
    public final static int CANCEL_BUTTON = 3;
    public final static  int LIST_ROW = 101;
    public final static  int ICON = 102;
    public final static  int NAME = 103;

    /**
     * The count is captured once at construction, so the bounds check on clicks uses the size the
     * list had then.
     */
    private final List<String> _templateList;
    private final int _numTemplates;
    private final boolean[] _selectedList;
    
    public InterventionsTemplatesPresenter(PCState state, final List<String> templates) 
    {
        super(state);
        
        _templateList = templates;
        _numTemplates = templates.size();
            
        // One flag per template, all starting unselected.
        _selectedList = new boolean[_numTemplates];
        for (int i = 0; i < _numTemplates; i++)
        {
            _selectedList[i] = false;
        }
    }
    
    @Override
    public void onCreated( final IBaseView view ) 
    {
        super.onCreated(view);
        
        if (!isAtLeastOneItemSelected())
        {   
            _view.setEnabled(INSERT_BUTTON, false);
        }
        else
        {
            _view.setEnabled(INSERT_BUTTON, true);
        }
    }
    
    private boolean isAtLeastOneItemSelected()
    {
        for (boolean b: _selectedList)
        {
            if (b)
            {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public void onListItemClick( final int listId, final int index, final Object item )
    {
        // Clicks on indexes outside the template list are ignored.
        if ( index >= 0 && index < _numTemplates )
        {
            _selectedList[index] = !_selectedList[index];
            _view.setEnabled(INSERT_BUTTON, isAtLeastOneItemSelected());
            
            _view.refreshList( LIST, index );
        }
    }
    
    @Override
    public int getListItemCount( final int listId )
    {
        return _numTemplates;
    }

    @Override
    public Object getListItemData( final int listId, final int index )
    {
        ListHolder row = new ListHolder(LIST_ROW);
        // The icon shows one of two images depending on the row's selection flag.
        row.setImage( ICON, _selectedList[index] ? 1020 : 1021 );
        row.setText( NAME, _templateList.get(index) );
        
        return row;
    }

    @Override
    public void onSave() 
    {
        // Saving with nothing selected reports Cancel, so an empty insert looks like a cancel to
        // the caller.
        _resultCode = (isAtLeastOneItemSelected()) ? BasePresenter.ResultCodes.Save.Code :
        	BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
        return;
    }
   
    @Override
    public boolean onButtonPressed( final int buttonId ) 
    {
        switch ( buttonId ) 
        {
        case INSERT_BUTTON:
            onSave();
            return true;
        case CANCEL_BUTTON:
            onBackRequested();
            return true;
        }
        
        return super.onButtonPressed( buttonId );
    }
    
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
    
    /**
     * Joins the selected templates in list order with two CRLF pairs between them; for templates
     * A, B, C with A and C selected, the result is A, CRLF CRLF, then C. Returns an empty string
     * when nothing is selected.
     */
    public String getResult()
    {   
        boolean isFirst = true;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < _numTemplates; i++)
        {
            if (_selectedList[i])
            {
                if (isFirst)
                {
                    isFirst = false;
                }
                else
                {
                    builder.append("\r\n\r\n");
                }
                
                builder.append(_templateList.get(i));
            }
        }
        
        return builder.toString();
    }
}
