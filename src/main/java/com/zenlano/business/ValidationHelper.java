package com.zenlano.business;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the messages of a screen's validation. Messages come back most severe first and, within a
 * severity, in the order they were added, so [0] is the one to show.
 */
public class ValidationHelper
{
    /**
     * Most severe first.
     */
    public enum SeverityLevel
    {
        Error,
        Warning
    }

    public static class ValidationMessage
    {
        public final String Message;
        public final SeverityLevel Severity;
        /**
         * The control the message is about, or -1 for none.
         */
        public final int ControlID;

        public ValidationMessage(String message, SeverityLevel severity, int controlId)
        {
            Message = message;
            Severity = severity;
            ControlID = controlId;
        }
    }

    private final List<ValidationMessage> _messages = new ArrayList<ValidationMessage>();

    public void addMessage(String message, SeverityLevel severity)
    {
        addMessageForControl(message, severity, -1);
    }

    public void addMessageForControl(String message, SeverityLevel severity, int controlId)
    {
        int at = 0;
        while (at < _messages.size() && _messages.get(at).Severity.compareTo(severity) <= 0)
            at++;
        _messages.add(at, new ValidationMessage(message, severity, controlId));
    }

    public int getMessageCount()
    {
        return _messages.size();
    }

    public ValidationMessage[] getValidationMessages()
    {
        return _messages.toArray(new ValidationMessage[_messages.size()]);
    }

    public void clear()
    {
        _messages.clear();
    }
}
