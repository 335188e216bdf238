/*
 * Adds three Lua callbacks, showError, showMessage and showWarning, which show a message box
 * through the presenter's view. The superclass constructor runs first and registers the base
 * callbacks, then these three are added to the same environment. When the _showUI flag is false,
 * or the presenter or its view is null, a callback shows nothing, and it still returns zero values
 * to Lua.
 */
package com.zenlano.pc.business.scripting;

import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.scripting.lua.HJavaFunction;

import se.krka.kahlua.vm.LuaCallFrame;

public class PCUIScriptingContext extends PCScriptingContext {

    /**
     * When false, set through setSHowUI, the callbacks still check their arguments but show
     * nothing.
     */
    protected boolean _showUI = true;
    protected IBasePresenter _presenter;


    public PCUIScriptingContext(final IBasePresenter presenter) {

        _presenter = presenter;

        //
        // Added UI related functions
        registerFunction(new ShowError());
        registerFunction(new ShowMessage());
        registerFunction(new ShowWarning());
    }

    public void setSHowUI(final boolean showUI) {   _showUI = showUI; }

    //------------------------------------------------------------------------------
    //                  LUA Callback Methods
    //------------------------------------------------------------------------------
    private final class ShowError extends HJavaFunction {
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            //
            // Define args
            //
            final String errMsg =    (String)getArg(callFrame, nArguments, 0,  "errMsg", String.class, true);

            // Checked after argument validation, so a script that passes bad arguments still fails
            // while UI display is off.
            if(!_showUI)
                return 0;

            // With no presenter or no view the message is dropped without notice; the call returns
            // zero values either way.
            if (_presenter != null) {

                final IBaseView view = _presenter.getView();

                if (view != null)
                    view.showMessageBox(errMsg, IBaseView.IconType.ERROR);
            }

            //
            // Return values
            //
            return 0;
        }

        public String getMethodName() {
            return "showError";
        }
    }


    private final class ShowMessage extends HJavaFunction {
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            //
            // Define args
            //
            String title;
            String msg;
            // Two arguments mean (title, msg), and title may be nil. Any other count reads the
            // first argument as msg and sets title to null. So showMessage() with no arguments
            // fails in getArg, and arguments beyond the first are ignored.
            if (nArguments == 2) {
                title = (String)getArg(callFrame, nArguments, 0,  "title", String.class, false);
                msg   = (String)getArg(callFrame, nArguments, 1,  "msg", String.class, true);
            }
            else {
                msg   = (String)getArg(callFrame, nArguments, 0,  "msg", String.class, true);
                title = null;
            }

            if(!_showUI)
                return 0;



            if (_presenter != null) {

                final IBaseView view = _presenter.getView();

                // Uses the three-argument overload; title is null here when none was given.
                if (view != null)
                    view.showMessageBox(title, msg, IBaseView.IconType.INFORMATION);
            }

            //
            // Return values
            //
            return 0;
        }

        public String getMethodName() {
            return "showMessage";
        }
    }

    private final class ShowWarning extends HJavaFunction {
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            //
            // Define args
            //
            final String warnMsg =    (String)getArg(callFrame, nArguments, 0,  "msg", String.class, true);

            if(!_showUI)
                return 0;

            if (_presenter != null) {

                final IBaseView view = _presenter.getView();

                if (view != null)
                    view.showMessageBox(warnMsg, IBaseView.IconType.WARNING);
            }

            //
            // Return values
            //
            return 0;
        }

        public String getMethodName() {
            return "showWarning";
        }
    }

}
