/*
 * Runs an end-to-end sync test on the tablet and compares what comes back with fixed expected
 * rows. onCreated settles the test type and the expected row counts. startFalconSession may seed
 * the two local test tables, then starts a session that fills two in-memory row lists, and
 * setCurrentTask moves the step icons as the session reports progress. On success, verifyResults
 * checks the received rows first and, only for upload runs with no errors so far, re-reads both
 * tables from the database. Every mismatch is appended to _errors, which decides pass or fail and
 * is shown in a message box.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.android.pc.db.query.UnitTestDataQuery;
import com.zenlano.android.pc.db.query.UnitTestDataWithNullsQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCFalconSessionBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.UnitTestData;
import com.zenlano.pc.interfaces.lw.UnitTestDataWithNulls;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on the session base presenter, which takes the UserSteps list in its constructor and
 * supplies members used here but not declared in this class: _db, _view, _system,
 * _pcFalconSession, _taskIcons, _currentTask and _currentTaskLock.
 */
public class SyncTestPresenter extends PCFalconSessionBasePresenter
{
    /**
     * IDs that the UserSteps constants carry as their presenter IDs, one per step, from
     * CHECK_CONNECTING through CHECK_VERIFYING.
     */
    public static final int CHECK_CONNECTING = 12;
    /**
     * Not tied to a step; onCreated passes it to the view to hide that item in download-only runs.
     */
    public static final int CHECK_UPLOADING_ITEM = 13;
    public static final int CHECK_UPLOADING = 14;
    public static final int CHECK_DOWNLOADING = 15;
    public static final int CHECK_VERIFYING = 16;

    public static final int CURRENT_TABLE = 11;

    /**
     * Number of columns in every test row: each expected row has 11 cells, the verification SELECT
     * names 11 columns, and a received row of any other size is reported as "Wrong number of
     * columns". Index 0 is the description and is never compared, so the verify loops run over
     * indexes 1 to 10.
     */
    private static final int NUM_EXPECTED_COLS = 11;

    /**
     * Holds null, not an empty string, so every cell written as STREMPTY below expects a null
     * value. Before comparing, the verifiers turn an empty or blank expected Char and an empty
     * expected String into null, so null is the single form used for "no value" on the expected
     * side.
     */
    private static final String STREMPTY = null;
    
    // Rows expected from the server's download
    private static final Object[][] _expectedDownloadData = 
    {
        { 
           /*testDescription*/         STREMPTY,
           /*intCol*/                   1,
           /*floatCol*/                 1.0d,
           /*datetimeCol*/             "12/11/2012 12:00:00 AM",
           /*dateCol*/                 "12/11/2012 00:00:00 AM",
           /*char1*/                    "Y",
           /*char4*/                    "MOON",
           /*txt1*/                     "X",
           /*txt20*/                   "Alice",
           /*txtMax*/                  "Bob",
           /*rowNum*/                   1
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   STREMPTY,
           /*floatCol*/                 STREMPTY,
           /*datetimeCol*/             STREMPTY,
           /*dateCol*/                 STREMPTY,
           /*char1*/                    STREMPTY,
           /*char4*/                    STREMPTY,
           /*txt1*/                     STREMPTY,
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   2
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   Integer.MIN_VALUE,
           /*floatCol*/                 1.4e-45d,
           /*datetimeCol*/             "01/01/1900 12:00:00 AM",
           /*dateCol*/                 "01/01/1900 00:00:00 AM",
           /*char1*/                    "~",
           /*char4*/                    "~   ",
           /*txt1*/                     STREMPTY,
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   3
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   Integer.MAX_VALUE,
           /*floatCol*/                 3.4028235E38d,
           /*datetimeCol*/             "12/31/2200 11:59:00 PM",
           /*dateCol*/                 "12/31/2200 00:00:00 AM",
           /*char1*/                    "Z",
           /*char4*/                    "ZZZZ",
           /*txt1*/                     "V",
           /*txt20*/                   "VVVVVVVVVVVVVVVVVVVV",
           /*txtMax*/                  "N/A",
           /*rowNum*/                   4
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   0,
           /*floatCol*/                 0,
           /*datetimeCol*/             STREMPTY,
           /*dateCol*/                 STREMPTY,
           /*char1*/                    STREMPTY,
           /*char4*/                    STREMPTY,
           /*txt1*/                     " ",
           /*txt20*/                   "  Desert  Valley \n",
           /*txtMax*/                  "\nLine 2\n \nLine 4   \n",
           /*rowNum*/                   5
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   STREMPTY,
           /*floatCol*/                 STREMPTY,
           /*datetimeCol*/             STREMPTY,
           /*dateCol*/                 STREMPTY,
           /*char1*/                    "\t",
           /*char4*/                    "\t   ",
           /*txt1*/                     "\t",
           /*txt20*/                   "A\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tZ",
           /*txtMax*/                  "A\tB",
           /*rowNum*/                   6
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  -1,
            /*floatCol*/                -1.25d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   "\n",
            /*char4*/                   STREMPTY,
            /*txt1*/                    "\n",
            /*txt20*/                  "AB\nCD",
            /*txtMax*/                 "Line 1\n\nLine 3",
            /*rowNum*/                  7
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  12,
            /*floatCol*/                -12.5d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",
            /*rowNum*/                  8
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  25000,
            /*floatCol*/                61.125d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "`~!@#$%^&*()",
            /*rowNum*/                  9
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  12500023,
            /*floatCol*/                192.0d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "_+`-={}[]\\;",
            /*rowNum*/                  10
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  22500078,
            /*floatCol*/                7.75d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "':\",.<>/?|",
            /*rowNum*/                  11
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  25002,
            /*floatCol*/                98.5d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    "°",
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "99°",
            /*rowNum*/                  12
        }
    };

    // Rows expected from the server's download into the table that allows nulls
    private static final Object[][] _expectedDownloadDataWithNulls = 
    {
        { 
           /*testDescription*/         STREMPTY,
           /*intCol*/                   1,
           /*floatCol*/                 1.0d,
           /*datetimeCol*/             "12/11/2012 12:00:00 AM",
           /*dateCol*/                 "12/11/2012 00:00:00 AM",
           /*char1*/                    "Y",
           /*char4*/                    "MOON",
           /*txt1*/                     "X",
           /*txt20*/                   "Alice",
           /*txtMax*/                  "Bob",
           /*rowNum*/                   1
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   STREMPTY,
           /*floatCol*/                 STREMPTY,
           /*datetimeCol*/             STREMPTY,
           /*dateCol*/                 STREMPTY,
           /*char1*/                    STREMPTY,
           /*char4*/                    STREMPTY,
           /*txt1*/                     STREMPTY,
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   2
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   Integer.MIN_VALUE,
           /*floatCol*/                 1.4e-45d,
           /*datetimeCol*/             "01/01/1900 12:00:00 AM",
           /*dateCol*/                 "01/01/1900 00:00:00 AM",
           /*char1*/                    "~",
           /*char4*/                    "~   ",
           /*txt1*/                     STREMPTY,
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   3
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   Integer.MAX_VALUE,
           /*floatCol*/                 3.4028235E38d,
           /*datetimeCol*/             "12/31/2200 11:59:00 PM",
           /*dateCol*/                 "12/31/2200 00:00:00 AM",
           /*char1*/                    "Z",
           /*char4*/                    "ZZZZ",
           /*txt1*/                     "V",
           /*txt20*/                   "VVVVVVVVVVVVVVVVVVVV",
           /*txtMax*/                  "N/A",
           /*rowNum*/                   4
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   0,
           /*floatCol*/                 0,
           /*datetimeCol*/             STREMPTY,
           /*dateCol*/                 STREMPTY,
           /*char1*/                    STREMPTY,
           /*char4*/                    STREMPTY,
           /*txt1*/                     " ",
           /*txt20*/                   "  Desert  Valley \n",
           /*txtMax*/                  "\nLine 2\n \nLine 4   \n",
           /*rowNum*/                   5
        },
        {
           /*testDescription*/         STREMPTY,
           /*intCol*/                   STREMPTY,
           /*floatCol*/                 STREMPTY,
           /*datetimeCol*/             STREMPTY,
           /*dateCol*/                 STREMPTY,
           /*char1*/                    "\t",
           /*char4*/                    "\t   ",
           /*txt1*/                     "\t",
           /*txt20*/                   "A\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tZ",
           /*txtMax*/                  "A\tB",
           /*rowNum*/                   6
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  -1,
            /*floatCol*/                -1.25d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   "\n",
            /*char4*/                   STREMPTY,
            /*txt1*/                    "\n",
            /*txt20*/                  "AB\nCD",
            /*txtMax*/                 "Line 1\n\nLine 3",
            /*rowNum*/                  7
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  12,
            /*floatCol*/                -12.5d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",
            /*rowNum*/                  8
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  25000,
            /*floatCol*/                61.125d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "`~!@#$%^&*()",
            /*rowNum*/                  9
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  12500023,
            /*floatCol*/                192.0d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "_+`-={}[]\\;",
            /*rowNum*/                  10
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  22500078,
            /*floatCol*/                7.75d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    STREMPTY,
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "':\",.<>/?|",
            /*rowNum*/                  11
        },
        {
            /*testDescription*/        STREMPTY,
            /*intCol*/                  25002,
            /*floatCol*/                98.5d,
            /*datetimeCol*/            STREMPTY,
            /*dateCol*/                STREMPTY,
            /*char1*/                   STREMPTY,
            /*char4*/                   STREMPTY,
            /*txt1*/                    "°",
            /*txt20*/                  STREMPTY,
            /*txtMax*/                 "99°",
            /*rowNum*/                  12
        }
    };

    // Rows expected back after being uploaded from the tablet
    private final Object[][] _expectedUploadData = 
    {
       { 
           /*testDescription*/         "Upload normal values",
           /*intCol*/                   71,
           /*floatCol*/                 350000.0d,
           /*datetimeCol*/             "12/31/2012 11:59:59 PM",
           /*dateCol*/                 "12/31/2012 00:00:00 AM",
           /*char1*/                    "U",
           /*char4*/                    "Test",
           /*txt1*/                     "V",
           /*txt20*/                   "Rudimentary lathe",
           /*txtMax*/                  "Berylium sphere",
           /*rowNum*/                   1013
       },
       {
           /*testDescription*/         "Upload null values",
           /*intCol*/                   0,
           /*floatCol*/                 0d,
           /*datetimeCol*/             new HDateTime(1900, 0, 1),
           /*dateCol*/                 "1900-01-01 00:00:00 AM",
           /*char1*/                    " ",
           /*char4*/                    "    ",
           /*txt1*/                     STREMPTY,
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   1014
       },
       {
           /*testDescription*/         "Upload min values",
           /*intCol*/                   Integer.MIN_VALUE,
           /*floatCol*/                 -3.4028235E38d,
           /*datetimeCol*/             new HDateTime(1900, 0, 1),
           /*dateCol*/                 "1900-01-01 00:00:00 AM",
           /*char1*/                    "C",
           /*char4*/                    "FDNY",
           /*txt1*/                     'Q',
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   1015
       },
       {
           /*testDescription*/         "Upload max values",
           /*intCol*/                   Integer.MAX_VALUE,
           /*floatCol*/                 3.4028235E38d,
           /*datetimeCol*/             new HDateTime(2100, 11, 31),
           /*dateCol*/                 "2100-12-31 00:00:00 AM",
           /*char1*/                    "~",
           /*char4*/                    "read",
           /*txt1*/                     "q",
           /*txt20*/                   "1234567890abcdefghij",
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   1016
       },
       {
           /*testDescription*/         "Upload CR/LF",
           /*intCol*/                   24701,
           /*floatCol*/                 3.375d,
           /*datetimeCol*/             new HDateTime(2014, 2, 1),
           /*dateCol*/                 "2014-03-01 00:00:00 AM",
           /*char1*/                    '-',
           /*char4*/                    "3710",
           /*txt1*/                     "7",
           /*txt20*/                   "Confetti\nBarge",
           /*txtMax*/                  "Line 1\n\nLine 3\nLine4",
           /*rowNum*/                   1017
        },
       {
           /*testDescription*/         "Upload Unicode",
           /*intCol*/                   -197,
           /*floatCol*/                 3391.675d,
           /*datetimeCol*/             new HDateTime(2000, 1, 29),
           /*dateCol*/                 "2000-02-29 00:00:00 AM",
           /*char1*/                    " ",
           /*char4*/                    "'   ",
           /*txt1*/                     "°",
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  "100°-‘-’-“-”-•-€",
           /*rowNum*/                   1018
       },
       // SQL meta-characters
       {
           /*testDescription*/         "Meta-characters 1",
           /*intCol*/                   77345,
           /*floatCol*/                 707.0d,
           /*datetimeCol*/             "01/01/2000 00:00:00 AM",
           /*dateCol*/                 "01/01/2000 00:00:00 AM",
           /*char1*/                    "'",
           /*char4*/                    "&;  ",
           /*txt1*/                     "?",
           /*txt20*/                   "@sessnum",
           /*txtMax*/                  "\";DROP TABLE UnitTestData;",
           /*rowNum*/                   1019
       },
       {
           /*testDescription*/         "Meta-characters 2",
           /*intCol*/                   -77340,
           /*floatCol*/                 707.5d,
           /*datetimeCol*/             "01/02/2000 00:00:00 AM",
           /*dateCol*/                 "01/02/2000 00:00:00 AM",
           /*char1*/                    "\\",
           /*char4*/                    "?100",
           /*txt1*/                     ":",
           /*txt20*/                   "$sessnum",
           /*txtMax*/                  "';DROP TABLE UnitTestData;",
           /*rowNum*/                   1020
       },
       {
           /*testDescription*/         "Meta-characters 3",
           /*intCol*/                   -71077345,
           /*floatCol*/                 808808.875,
           /*datetimeCol*/             "06/03/2006 11:14:05 AM",
           /*dateCol*/                 "06/03/2006 00:00:00 AM",
           /*char1*/                    "\\",
           /*char4*/                    "?1  ",
           /*txt1*/                     "?",
           /*txt20*/                   ":sessnum",
           /*txtMax*/                  "''';DROP TABLE UnitTestData;",
           /*rowNum*/                   1021
        }
    };

    // Rows expected back after being uploaded from the tablet into the table that allows nulls
    private final Object[][] _expectedUploadDataWithNulls = 
    {
       { 
           /*testDescription*/         "Upload normal values",
           /*intCol*/                   71,
           /*floatCol*/                 350000.0d,
           /*datetimeCol*/             "12/31/2012 11:59:59 PM",
           /*dateCol*/                 "12/31/2012 00:00:00 AM",
           /*char1*/                    "U",
           /*char4*/                    "Test",
           /*txt1*/                     "V",
           /*txt20*/                   "Rudimentary lathe",
           /*txtMax*/                  "Berylium sphere",
           /*rowNum*/                   1013
       },
       {
           /*testDescription*/         "Upload null values",
           /*intCol*/                   null,
           /*floatCol*/                 null,
           /*datetimeCol*/             null,
           /*dateCol*/                 null,
           /*char1*/                    null,
           /*char4*/                    null,
           /*txt1*/                     null,
           /*txt20*/                   "<NULL>",
           /*txtMax*/                  "<NULL>",
           /*rowNum*/                   1014
       },
       {
           /*testDescription*/         "Upload min values",
           /*intCol*/                   Integer.MIN_VALUE,
           /*floatCol*/                 -3.4028235E38d,
           /*datetimeCol*/             new HDateTime(1900, 0, 1),
           /*dateCol*/                 "1900-01-01 00:00:00 AM",
           /*char1*/                    "C",
           /*char4*/                    "FDNY",
           /*txt1*/                     'Q',
           /*txt20*/                   STREMPTY,
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   1015
       },
       {
           /*testDescription*/         "Upload max values",
           /*intCol*/                   Integer.MAX_VALUE,
           /*floatCol*/                 3.4028235E38d,
           /*datetimeCol*/             new HDateTime(2100, 11, 31),
           /*dateCol*/                 "2100-12-31 00:00:00 AM",
           /*char1*/                    "~",
           /*char4*/                    "read",
           /*txt1*/                     "q",
           /*txt20*/                   "1234567890abcdefghij",
           /*txtMax*/                  STREMPTY,
           /*rowNum*/                   1016
       },
       {
           /*testDescription*/         "Upload CR/LF",
           /*intCol*/                   24701,
           /*floatCol*/                 3.375d,
           /*datetimeCol*/             new HDateTime(2014, 2, 1),
           /*dateCol*/                 "2014-03-01 00:00:00 AM",
           /*char1*/                    '-',
           /*char4*/                    "3710",
           /*txt1*/                     "7",
           /*txt20*/                   "Confetti\nBarge",
           /*txtMax*/                  "Line 1\n\nLine 3\nLine4",
           /*rowNum*/                   1017
        },
       {
           /*testDescription*/         "Upload Unicode",
           /*intCol*/                   -197,
           /*floatCol*/                 3391.675d,
           /*datetimeCol*/             new HDateTime(2000, 1, 29),
           /*dateCol*/                 "2000-02-29 00:00:00 AM",
           /*char1*/                    null,
           /*char4*/                    "'   ",
           /*txt1*/                     "°",
           /*txt20*/                   "<NULL>",
           /*txtMax*/                  "100°-‘-’-“-”-•-€",
           /*rowNum*/                   1018
       },
       // SQL meta-characters
       {
           /*testDescription*/         "Meta-characters 1",
           /*intCol*/                   77345,
           /*floatCol*/                 707.0d,
           /*datetimeCol*/             "01/01/2000 00:00:00 AM",
           /*dateCol*/                 "01/01/2000 00:00:00 AM",
           /*char1*/                    "'",
           /*char4*/                    "&;  ",
           /*txt1*/                     "?",
           /*txt20*/                   "@sessnum",
           /*txtMax*/                  "\";DROP TABLE UnitTestDataWithNulls;",
           /*rowNum*/                   1019
       },
       {
           /*testDescription*/         "Meta-characters 2",
           /*intCol*/                   -77340,
           /*floatCol*/                 707.5d,
           /*datetimeCol*/             "01/02/2000 00:00:00 AM",
           /*dateCol*/                 "01/02/2000 00:00:00 AM",
           /*char1*/                    "\\",
           /*char4*/                    "?100",
           /*txt1*/                     ":",
           /*txt20*/                   "$sessnum",
           /*txtMax*/                  "';DROP TABLE UnitTestDataWithNulls;",
           /*rowNum*/                   1020
       },
       {
           /*testDescription*/         "Meta-characters 3",
           /*intCol*/                   -71077345,
           /*floatCol*/                 808808.875,
           /*datetimeCol*/             "06/03/2006 11:14:05 AM",
           /*dateCol*/                 "06/03/2006 00:00:00 AM",
           /*char1*/                    "\\",
           /*char4*/                    "?1  ",
           /*txt1*/                     "?",
           /*txt20*/                   ":sessnum",
           /*txtMax*/                  "''';DROP TABLE UnitTestDataWithNulls;",
           /*rowNum*/                   1021
        }
    };

    /**
     * The two run modes. DOWNLOAD_AND_UPLOAD seeds both local tables and adds the nine upload rows
     * to the expected counts, giving 12 + 9 = 21 rows per table. DOWNLOAD_ONLY expects only the
     * twelve download rows.
     */
    private enum TestType
    {
        DOWNLOAD_AND_UPLOAD("Upload and Download"),
        DOWNLOAD_ONLY("Download Only");

        TestType(String title)
        {
            _title = title;
        }

        private final String _title;

        /**
         * Returns the title instead of the constant name, so DOWNLOAD_ONLY prints as "Download
         * Only" wherever the constant is turned into text.
         */
        @Override
        public String toString()
        {
            return _title;
        }
    }

    /**
     * The four progress steps handed to the base presenter. _index is the slot in _taskIcons that
     * setCurrentTask and the row verifiers write; it runs 0 to 3 in declaration order, so it
     * equals the ordinal. Adding a step means giving it the next index and a matching _taskIcons
     * slot.
     */
    private enum UserSteps implements ITask
    {
        CONNECTING (0, CHECK_CONNECTING), 
        UPLOADING (1, CHECK_UPLOADING), 
        DOWNLOADING (2, CHECK_DOWNLOADING),
        VERIFYING (3, CHECK_VERIFYING);

        private final int _index;
        private final int _presenterID;
        private UserSteps (int index,int presenterID)
        {
            this._index = index;
            this._presenterID = presenterID;
        }
        public int getPresenterID()
        {
            return _presenterID;
        }
        public int getIndex()
        {
            return _index;
        }
    }

    /**
     * Collects every error message from verification. The pass/fail result is simply whether this
     * is still empty, and onSessionSuccessful shows its text when the test fails.
     */
    private final StringBuilder _errors = new StringBuilder();
    /**
     * Passed to startSyncTest and read later by verification, which expects one List<Object> of
     * NUM_EXPECTED_COLS values per received UnitTestData row, in the same order as the expected
     * arrays.
     */
    private final List<List<Object>> _downloadedRows = new ArrayList<List<Object>>();
    /**
     * The same as _downloadedRows, but for the UnitTestDataWithNulls table, and checked against
     * the WithNulls expected arrays.
     */
    private final List<List<Object>> _downloadedRowsWithNulls = new ArrayList<List<Object>>();
    /**
     * The received row being checked. verifyIndividualIntermediateResults sets it before each call
     * to verifyIntermediateRowData, which reads from it instead of taking a parameter.
     */
    private List<Object> _currentDownloadedRow;
    /**
     * Loop counter kept as a field so the row verifiers can put a one-based row number in their
     * messages. Both the intermediate and the database loops reset it to 0, so a value is only
     * valid during one loop.
     */
    private int _currentDownloadedRowNum;
    /**
     * Description text from column 0 of the row being checked. It is used only in log lines and
     * error messages, never compared.
     */
    private String _testRowDescription;
    /**
     * Set in onCreated from the test type: 12, or 21 when uploading. Both the received-row count
     * check and the database row count check use it.
     */
    private int _expectedNumRows;
    /**
     * The WithNulls counterpart of _expectedNumRows, set the same way from the WithNulls arrays.
     */
    private int _expectedNumRowsWithNulls;
    /**
     * Null until chosen. onCreated checks for null, so a choice already made is kept if onCreated
     * runs again.
     */
    private TestType _testType = null;

    public SyncTestPresenter(PCState state)
    {
        // Gives the base presenter the two title strings and all four UserSteps, in order, as its
        // task list.
        super(state, "Falcon Test", "SyncTest", UserSteps.values());

        // Column schema taken from UnitTestData only. Both tables are verified by indexing this
        // one list, so the WithNulls columns are read and compared with UnitTestData's column
        // types and names. The schema must list columns in the same order as the expected cells
        // and the SELECT.
        _testColumnSchemaInfo = BusinessApplication.getApplication().getSchema().getTable("UnitTestData").getColumns();
    }

    /**
     * Picks the test type, sets the expected row counts and hides the upload item when not
     * uploading, then hands over to the base class. Dismissing the type menu closes the view
     * without calling the base onCreated.
     */
    @Override
    protected void onCreated(IBaseView view)
    {
        if (_testType == null)
        {
            // Uploading needs the local UnitTestData table, so the menu is offered only when the
            // database is open and that table exists.
            if (_db.isOpen() && _db.tableExists("UnitTestData"))
            {
                _testType = _view.showContextMenu("Choose Test Type", TestType.values());

                // A null result means no type was chosen. The view is closed and the method
                // returns before super.onCreated, so no session is set up.
                if (_testType == null)
                {
                    _view.close();
                    return;
                }
            }
            else
            {
                // Without an open database or the test table, the run falls back to download only
                // and the user is not asked.
                _testType = TestType.DOWNLOAD_ONLY;
            }
        }

        if (_testType == TestType.DOWNLOAD_AND_UPLOAD)
        {
            // Expected rows are the download rows followed by the upload rows. Worked example: 12
            // download rows plus 9 upload rows gives 21 for each table, and the verifiers map
            // index 12 onward into the upload array.
            _expectedNumRows = _expectedDownloadData.length + _expectedUploadData.length;
            _expectedNumRowsWithNulls = _expectedDownloadDataWithNulls.length + _expectedUploadDataWithNulls.length;
        }
        else
        {
            _expectedNumRows = _expectedDownloadData.length;
            _expectedNumRowsWithNulls = _expectedDownloadDataWithNulls.length;
            // Download-only runs never upload, so the upload item is hidden and only the 12
            // download rows are expected per table.
            _view.setVisible(CHECK_UPLOADING_ITEM, IBaseView.VisibilityType.GONE);
        }

        // Called last, so the type and the counts are already set when the base class goes on.
        super.onCreated(view);
    }

    protected Boolean startVoiceSignatureSync()
    {
        return true;
    }
    
    /**
     * For upload runs, replaces the contents of both local test tables with nine known rows built
     * from the expected upload arrays. Then, for either type, it starts the sync test with a mode
     * value and the two lists that will receive downloaded rows.
     */
    @Override
    protected void startFalconSession()
    {
        int mode = 0;

        //When testing uploads, replace the rows in the test tables with the rows to upload.
        switch (_testType)
        {
            case DOWNLOAD_AND_UPLOAD:
            {
                // The mode value passed to startSyncTest for upload runs; download-only runs pass
                // 0.
                mode = 3;

                // Clears the table first so it holds exactly the nine rows inserted below, rowNum
                // 1013 to 1021. Verification expects the 12 download rows followed by these nine
                // in rowNum order.
                _db.execNonQueryRaw("DELETE FROM UnitTestData");
                
                //Row 1 - normal row
                final UnitTestData uploadRow1 = new UnitTestData();
                // The casts require each cell to hold the boxed type used here: Integer for intCol
                // and rowNum, Double for floatCol, a non-empty String where charAt(0) is taken.
                // Changing a cell's type in _expectedUploadData throws ClassCastException here,
                // before the session starts.
                uploadRow1.setTestDescription((String)_expectedUploadData[0][0]);
                uploadRow1.setIntCol((Integer)_expectedUploadData[0][1]);
                uploadRow1.setFloatCol((Double)_expectedUploadData[0][2]);
                // Parsed from text and rebuilt from its long value; it matches the expected
                // "12/31/2012 11:59:59 PM".
                uploadRow1.setDatetimeCol(new HDateTime(HDateTime.parse("2012-12-31 23:59:59").longValue()));
                // Built with HDate.valueOf(HDate.parse(...)), the same way as every dateCol in
                // this method.
                uploadRow1.setDateCol(HDate.valueOf(HDate.parse("2012-12-31")));
                uploadRow1.setChar1(((String)_expectedUploadData[0][5]).charAt(0));
                uploadRow1.setChar4((String)_expectedUploadData[0][6]);
                uploadRow1.setTxt1(((String)_expectedUploadData[0][7]).charAt(0));
                uploadRow1.setTxt20((String)_expectedUploadData[0][8]);
                uploadRow1.setTxtMax((String)_expectedUploadData[0][9]);
                uploadRow1.setRowNum((Integer)_expectedUploadData[0][10]);
                //Insert Row 1:
                UnitTestDataQuery.saveLW(_db, uploadRow1);
                
                //Row 2 - null row
                final UnitTestData uploadRow2 = new UnitTestData();
                uploadRow2.setTestDescription((String)_expectedUploadData[1][0]);
                // Every data column is sent as null. The expected row for UnitTestData holds 0,
                // 0d, a 1900-01-01 date and blanks, while the WithNulls expected row holds nulls
                // and "<NULL>".
                uploadRow2.setIntCol(null);
                uploadRow2.setFloatCol(null);
                uploadRow2.setDatetimeCol(null);
                uploadRow2.setDateCol(null);
                uploadRow2.setChar1(null);
                uploadRow2.setChar4(null);
                uploadRow2.setTxt1(null);
                uploadRow2.setTxt20(null);
                uploadRow2.setTxtMax(null);
                uploadRow2.setRowNum((Integer)_expectedUploadData[1][10]);
                //Insert Row 2:
                UnitTestDataQuery.saveLW(_db, uploadRow2);
                
                //Row 3 - min values
                final UnitTestData uploadRow3 = new UnitTestData();
                uploadRow3.setTestDescription((String)_expectedUploadData[2][0]);
                uploadRow3.setIntCol((Integer)_expectedUploadData[2][1]);
                uploadRow3.setFloatCol((Double)_expectedUploadData[2][2]);
                // The HDateTime month argument is one less than the month in the paired date
                // string, as (2014, 2, 1) beside "2014-03-01" shows; here (1900, 0, 1) goes with
                // "1900-01-01".
                uploadRow3.setDatetimeCol(new HDateTime(1900, 0, 1));
                uploadRow3.setDateCol(HDate.valueOf(HDate.parse("1900-01-01")));
                uploadRow3.setChar1(((String)_expectedUploadData[2][5]).charAt(0));
                uploadRow3.setChar4((String)_expectedUploadData[2][6]);
                // This cell holds the Character 'Q', not a String, so it is cast directly. Turning
                // it into "Q" would make this cast throw.
                uploadRow3.setTxt1((Character)_expectedUploadData[2][7]);
                // Empty strings are uploaded for txt20 and txtMax, while the expected row holds
                // STREMPTY, which is null, for both.
                uploadRow3.setTxt20("");
                uploadRow3.setTxtMax("");
                uploadRow3.setRowNum((Integer)_expectedUploadData[2][10]);
                //Insert Row 3:
                UnitTestDataQuery.saveLW(_db, uploadRow3);
                
                //Row 4 - max values
                final UnitTestData uploadRow4 = new UnitTestData();
                uploadRow4.setTestDescription((String)_expectedUploadData[3][0]);
                uploadRow4.setIntCol((Integer)_expectedUploadData[3][1]);
                uploadRow4.setFloatCol((Double)_expectedUploadData[3][2]);
                // Upper date bound; (2100, 11, 31) goes with "2100-12-31".
                uploadRow4.setDatetimeCol(new HDateTime(2100, 11, 31));
                uploadRow4.setDateCol(HDate.valueOf(HDate.parse("2100-12-31")));
                uploadRow4.setChar1(((String)_expectedUploadData[3][5]).charAt(0));
                uploadRow4.setChar4((String)_expectedUploadData[3][6]);
                uploadRow4.setTxt1(((String)_expectedUploadData[3][7]).charAt(0));
                uploadRow4.setTxt20((String)_expectedUploadData[3][8]);
                uploadRow4.setTxtMax("");
                uploadRow4.setRowNum((Integer)_expectedUploadData[3][10]);
                //Insert Row 4:
                UnitTestDataQuery.saveLW(_db, uploadRow4);
                
                //Row 5 - CR/LF values
                final UnitTestData uploadRow5 = new UnitTestData();
                uploadRow5.setTestDescription((String)_expectedUploadData[4][0]);
                uploadRow5.setIntCol((Integer)_expectedUploadData[4][1]);
                uploadRow5.setFloatCol((Double)_expectedUploadData[4][2]);
                uploadRow5.setDatetimeCol(new HDateTime(2014, 2, 1));
                uploadRow5.setDateCol(HDate.valueOf(HDate.parse("2014-03-01")));
                // The Character is written as a literal; the expected cell also holds the
                // Character '-', which compares by its text "-".
                uploadRow5.setChar1('-');
                uploadRow5.setChar4((String)_expectedUploadData[4][6]);
                uploadRow5.setTxt1(((String)_expectedUploadData[4][7]).charAt(0));
                uploadRow5.setTxt20((String)_expectedUploadData[4][8]);
                uploadRow5.setTxtMax((String)_expectedUploadData[4][9]);
                uploadRow5.setRowNum((Integer)_expectedUploadData[4][10]);
                //Insert Row 5:
                UnitTestDataQuery.saveLW(_db, uploadRow5);
                
                //Row 6 - Unicode values
                final UnitTestData uploadRow6 = new UnitTestData();
                uploadRow6.setTestDescription((String)_expectedUploadData[5][0]);
                uploadRow6.setIntCol((Integer)_expectedUploadData[5][1]);
                uploadRow6.setFloatCol((Double)_expectedUploadData[5][2]);
                uploadRow6.setDatetimeCol(new HDateTime(2000, 1, 29));
                uploadRow6.setDateCol(HDate.valueOf(HDate.parse("2000-02-29")));
                // char1 and txt20 are sent as null and char4 as a single quote. The expected rows
                // hold " " or null for char1 and "'   " for char4; the database check trims
                // expected Char values, so "'   " becomes "'".
                uploadRow6.setChar1(null);
                uploadRow6.setChar4("'");
                uploadRow6.setTxt1(((String)_expectedUploadData[5][7]).charAt(0));
                uploadRow6.setTxt20(null);
                uploadRow6.setTxtMax((String)_expectedUploadData[5][9]);
                uploadRow6.setRowNum((Integer)_expectedUploadData[5][10]);
                //Insert Row 6:
                UnitTestDataQuery.saveLW(_db, uploadRow6);
                
                //Row 7 - Meta-characters 1
                final UnitTestData uploadRow7 = new UnitTestData();
                // The description differs from the expected cell "Meta-characters 1". Column 0 is
                // never compared, and log and error lines take the description from the received
                // row, so they show this text.
                uploadRow7.setTestDescription("Upload meta-characters 1");
                uploadRow7.setIntCol((Integer)_expectedUploadData[6][1]);
                uploadRow7.setFloatCol((Double)_expectedUploadData[6][2]);
                // (2000, 0, 1) goes with the expected "01/01/2000 00:00:00 AM".
                uploadRow7.setDatetimeCol(new HDateTime(2000, 0, 1));
                uploadRow7.setDateCol(HDate.valueOf(HDate.parse("2000-01-01")));
                // Literal quote and question mark for char1 and txt1, matching the expected cells
                // "'" and "?".
                uploadRow7.setChar1('\'');
                uploadRow7.setChar4((String)_expectedUploadData[6][6]);
                uploadRow7.setTxt1('?');
                uploadRow7.setTxt20((String)_expectedUploadData[6][8]);
                uploadRow7.setTxtMax((String)_expectedUploadData[6][9]);
                uploadRow7.setRowNum((Integer)_expectedUploadData[6][10]);
                //Insert Row 7:
                UnitTestDataQuery.saveLW(_db, uploadRow7);

                //Row 8 - Meta-characters 2
                final UnitTestData uploadRow8 = new UnitTestData();
                uploadRow8.setTestDescription("Upload meta-characters 2");
                uploadRow8.setIntCol((Integer)_expectedUploadData[7][1]);
                uploadRow8.setFloatCol((Double)_expectedUploadData[7][2]);
                uploadRow8.setDatetimeCol(new HDateTime(2000, 0, 2));
                uploadRow8.setDateCol(HDate.valueOf(HDate.parse("2000-01-02")));
                uploadRow8.setChar1('\\');
                uploadRow8.setChar4((String)_expectedUploadData[7][6]);
                uploadRow8.setTxt1(':');
                uploadRow8.setTxt20((String)_expectedUploadData[7][8]);
                uploadRow8.setTxtMax((String)_expectedUploadData[7][9]);
                uploadRow8.setRowNum((Integer)_expectedUploadData[7][10]);
                //Insert Row 8:
                UnitTestDataQuery.saveLW(_db, uploadRow8);

                //Row 9 - Meta-characters 3
                final UnitTestData uploadRow9 = new UnitTestData();
                uploadRow9.setTestDescription("Upload meta-characters 3");
                uploadRow9.setIntCol((Integer)_expectedUploadData[8][1]);
                uploadRow9.setFloatCol((Double)_expectedUploadData[8][2]);
                // The time part 11:14:05 is added to the date so the value matches the expected
                // "06/03/2006 11:14:05 AM".
                uploadRow9.setDatetimeCol(new HDateTime(2006, 5, 3).setTimePart(11, 14, 5, 0));
                uploadRow9.setDateCol(HDate.valueOf(HDate.parse("2006-06-03")));
                uploadRow9.setChar1('\\');
                uploadRow9.setChar4((String)_expectedUploadData[8][6]);
                uploadRow9.setTxt1('?');
                uploadRow9.setTxt20((String)_expectedUploadData[8][8]);
                uploadRow9.setTxtMax((String)_expectedUploadData[8][9]);
                uploadRow9.setRowNum((Integer)_expectedUploadData[8][10]);
                //Insert Row 9:
                UnitTestDataQuery.saveLW(_db, uploadRow9);

                // Same clearing for the table that allows nulls, followed by the same nine rows
                // built from _expectedUploadDataWithNulls. The same cast rules apply.
                _db.execNonQueryRaw("DELETE FROM UnitTestDataWithNulls");

                //Row 1 - normal row
                final UnitTestDataWithNulls uploadRow1_WithNulls = new UnitTestDataWithNulls();
                uploadRow1_WithNulls.setTestDescription((String) _expectedUploadDataWithNulls[0][0]);
                uploadRow1_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[0][1]);
                uploadRow1_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[0][2]);
                uploadRow1_WithNulls.setDatetimeCol(new HDateTime(HDateTime.parse("2012-12-31 23:59:59").longValue()));
                uploadRow1_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2012-12-31")));
                uploadRow1_WithNulls.setChar1(((String) _expectedUploadDataWithNulls[0][5]).charAt(0));
                uploadRow1_WithNulls.setChar4((String) _expectedUploadDataWithNulls[0][6]);
                uploadRow1_WithNulls.setTxt1(((String) _expectedUploadDataWithNulls[0][7]).charAt(0));
                uploadRow1_WithNulls.setTxt20((String) _expectedUploadDataWithNulls[0][8]);
                uploadRow1_WithNulls.setTxtMax((String) _expectedUploadDataWithNulls[0][9]);
                uploadRow1_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[0][10]);
                // Insert Row 1:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow1_WithNulls);

                // Row 2 - null row
                final UnitTestDataWithNulls uploadRow2_WithNulls = new UnitTestDataWithNulls();
                uploadRow2_WithNulls.setTestDescription((String) _expectedUploadDataWithNulls[1][0]);
                uploadRow2_WithNulls.setIntCol(null);
                uploadRow2_WithNulls.setFloatCol(null);
                uploadRow2_WithNulls.setDatetimeCol(null);
                uploadRow2_WithNulls.setDateCol(null);
                uploadRow2_WithNulls.setChar1(null);
                uploadRow2_WithNulls.setChar4(null);
                uploadRow2_WithNulls.setTxt1(null);
                uploadRow2_WithNulls.setTxt20(null);
                uploadRow2_WithNulls.setTxtMax(null);
                uploadRow2_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[1][10]);
                // Insert Row 2:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow2_WithNulls);

                // Row 3 - min values
                final UnitTestDataWithNulls uploadRow3_WithNulls = new UnitTestDataWithNulls();
                uploadRow3_WithNulls.setTestDescription((String) _expectedUploadDataWithNulls[2][0]);
                uploadRow3_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[2][1]);
                uploadRow3_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[2][2]);
                uploadRow3_WithNulls.setDatetimeCol(new HDateTime(1900, 0, 1));
                uploadRow3_WithNulls.setDateCol(HDate.valueOf(HDate.parse("1900-01-01")));
                // The extra Character cast only boxes the char from charAt(0); the result is the
                // same as the plain charAt(0) in the rows above.
                uploadRow3_WithNulls.setChar1((Character) ((String) _expectedUploadDataWithNulls[2][5]).charAt(0));
                uploadRow3_WithNulls.setChar4((String) _expectedUploadDataWithNulls[2][6]);
                uploadRow3_WithNulls.setTxt1((Character) _expectedUploadDataWithNulls[2][7]);
                uploadRow3_WithNulls.setTxt20("");
                uploadRow3_WithNulls.setTxtMax("");
                uploadRow3_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[2][10]);
                // Insert Row 3:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow3_WithNulls);

                // Row 4 - max values
                final UnitTestDataWithNulls uploadRow4_WithNulls = new UnitTestDataWithNulls();
                uploadRow4_WithNulls.setTestDescription((String) _expectedUploadDataWithNulls[3][0]);
                uploadRow4_WithNulls.setIntCol((Integer)_expectedUploadDataWithNulls[3][1]);
                uploadRow4_WithNulls.setFloatCol((Double)_expectedUploadDataWithNulls[3][2]);
                uploadRow4_WithNulls.setDatetimeCol(new HDateTime(2100, 11, 31));
                uploadRow4_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2100-12-31")));
                uploadRow4_WithNulls.setChar1(((String)_expectedUploadDataWithNulls[3][5]).charAt(0));
                uploadRow4_WithNulls.setChar4((String)_expectedUploadDataWithNulls[3][6]);
                uploadRow4_WithNulls.setTxt1(((String)_expectedUploadDataWithNulls[3][7]).charAt(0));
                uploadRow4_WithNulls.setTxt20((String)_expectedUploadDataWithNulls[3][8]);
                uploadRow4_WithNulls.setTxtMax("");
                uploadRow4_WithNulls.setRowNum((Integer)_expectedUploadDataWithNulls[3][10]);
                // Insert Row 4:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow4_WithNulls);

                // Row 5 - CR/LF values
                final UnitTestDataWithNulls uploadRow5_WithNulls = new UnitTestDataWithNulls();
                uploadRow5_WithNulls.setTestDescription((String) _expectedUploadDataWithNulls[4][0]);
                uploadRow5_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[4][1]);
                uploadRow5_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[4][2]);
                uploadRow5_WithNulls.setDatetimeCol(new HDateTime(2014, 2, 1));
                uploadRow5_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2014-03-01")));
                uploadRow5_WithNulls.setChar1('-');
                uploadRow5_WithNulls.setChar4((String) _expectedUploadDataWithNulls[4][6]);
                uploadRow5_WithNulls.setTxt1(((String) _expectedUploadDataWithNulls[4][7]).charAt(0));
                uploadRow5_WithNulls.setTxt20((String) _expectedUploadDataWithNulls[4][8]);
                uploadRow5_WithNulls.setTxtMax((String) _expectedUploadDataWithNulls[4][9]);
                uploadRow5_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[4][10]);
                // Insert Row 5:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow5_WithNulls);

                // Row 6 - Unicode values
                final UnitTestDataWithNulls uploadRow6_WithNulls = new UnitTestDataWithNulls();
                uploadRow6_WithNulls.setTestDescription((String) _expectedUploadDataWithNulls[5][0]);
                uploadRow6_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[5][1]);
                uploadRow6_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[5][2]);
                uploadRow6_WithNulls.setDatetimeCol(new HDateTime(2000, 1, 29));
                uploadRow6_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2000-02-29")));
                // The same nulls as the first table's Unicode row. The WithNulls expected row
                // holds null for char1 and "<NULL>" for txt20.
                uploadRow6_WithNulls.setChar1(null);
                uploadRow6_WithNulls.setChar4("'");
                uploadRow6_WithNulls.setTxt1(((String) _expectedUploadDataWithNulls[5][7]).charAt(0));
                uploadRow6_WithNulls.setTxt20(null);
                uploadRow6_WithNulls.setTxtMax((String) _expectedUploadDataWithNulls[5][9]);
                uploadRow6_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[5][10]);
                // Insert Row 6:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow6_WithNulls);

                // Row 7 - Meta-characters 1
                final UnitTestDataWithNulls uploadRow7_WithNulls = new UnitTestDataWithNulls();
                uploadRow7_WithNulls.setTestDescription("Upload meta-characters 1");
                uploadRow7_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[6][1]);
                uploadRow7_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[6][2]);
                uploadRow7_WithNulls.setDatetimeCol(new HDateTime(2000, 0, 1));
                uploadRow7_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2000-01-01")));
                uploadRow7_WithNulls.setChar1('\'');
                uploadRow7_WithNulls.setChar4((String) _expectedUploadDataWithNulls[6][6]);
                uploadRow7_WithNulls.setTxt1('?');
                uploadRow7_WithNulls.setTxt20((String) _expectedUploadDataWithNulls[6][8]);
                uploadRow7_WithNulls.setTxtMax((String) _expectedUploadDataWithNulls[6][9]);
                uploadRow7_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[6][10]);
                // Insert Row 7:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow7_WithNulls);

                // Row 8 - Meta-characters 2
                final UnitTestDataWithNulls uploadRow8_WithNulls = new UnitTestDataWithNulls();
                uploadRow8_WithNulls.setTestDescription("Upload meta-characters 2");
                uploadRow8_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[7][1]);
                uploadRow8_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[7][2]);
                uploadRow8_WithNulls.setDatetimeCol(new HDateTime(2000, 0, 2));
                uploadRow8_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2000-01-02")));
                uploadRow8_WithNulls.setChar1('\\');
                uploadRow8_WithNulls.setChar4((String) _expectedUploadDataWithNulls[7][6]);
                uploadRow8_WithNulls.setTxt1(':');
                uploadRow8_WithNulls.setTxt20((String) _expectedUploadDataWithNulls[7][8]);
                uploadRow8_WithNulls.setTxtMax((String) _expectedUploadDataWithNulls[7][9]);
                uploadRow8_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[7][10]);
                // Insert Row 8:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow8_WithNulls);

                // Row 9 - Meta-characters 3
                final UnitTestDataWithNulls uploadRow9_WithNulls = new UnitTestDataWithNulls();
                uploadRow9_WithNulls.setTestDescription("Upload meta-characters 3");
                uploadRow9_WithNulls.setIntCol((Integer) _expectedUploadDataWithNulls[8][1]);
                uploadRow9_WithNulls.setFloatCol((Double) _expectedUploadDataWithNulls[8][2]);
                uploadRow9_WithNulls.setDatetimeCol(new HDateTime(2006, 5, 3).setTimePart(11, 14, 5, 0));
                uploadRow9_WithNulls.setDateCol(HDate.valueOf(HDate.parse("2006-06-03")));
                uploadRow9_WithNulls.setChar1('\\');
                uploadRow9_WithNulls.setChar4((String) _expectedUploadDataWithNulls[8][6]);
                uploadRow9_WithNulls.setTxt1('?');
                uploadRow9_WithNulls.setTxt20((String) _expectedUploadDataWithNulls[8][8]);
                uploadRow9_WithNulls.setTxtMax((String) _expectedUploadDataWithNulls[8][9]);
                uploadRow9_WithNulls.setRowNum((Integer) _expectedUploadDataWithNulls[8][10]);
                // Insert Row 9:
                UnitTestDataWithNullsQuery.saveLW(_db, uploadRow9_WithNulls);

                // All eighteen rows are in place before the session starts, since startSyncTest is
                // only called after this switch.
                break;
            }
            case DOWNLOAD_ONLY:
            // Any other type is treated like download only: no seeding and mode 0.
            default:
            {
                mode = 0;
                break;
            }
        }

        // Both lists go to the session; verification later reads them, so they must not be
        // replaced while the session runs.
        _pcFalconSession.startSyncTest(_downloadedRows, _downloadedRowsWithNulls, mode);
        // Busy notification shown as the session starts; setCurrentTask replaces the text once
        // connecting begins.
        _system.BackgroundService().setBusyNotification("Starting Sync Test...");
    }

    /**
     * Shows an idle notification for end-user errors only, then always passes the exception on to
     * the base class.
     */
    @Override
    public void onSessionAborted(Throwable ex)
    {
        //End-user errors get an idle notification.
        if (ex instanceof FalconEndUserException)
        {
            _system.BackgroundService().setIdleNotification("An error occurred during the Sync Test");
        }

        super.onSessionAborted(ex);
    }

    /**
     * Verification decides the outcome. If it passes, the base success handling runs and the idle
     * notification reads "Sync Test Complete". Otherwise the run is reported as aborted and the
     * collected errors are shown.
     */
    @Override
    public void onSessionSuccessful()
    {
        if (verifyResults())
        {
            super.onSessionSuccessful();
            _system.BackgroundService().setIdleNotification("Sync Test Complete");
        }
        else
        {
            // Calls the base onSessionAborted directly, so this class's override and its idle
            // notification are skipped. The message box is shown after the abort handling.
            super.onSessionAborted(new FalconEndUserException("Falcon testing failed."));
            _view.showMessageBox("Test Failed", _errors.toString(), IBaseView.IconType.NONE);
        }
    }

    /**
     * Records the session's current action and updates the step icons under _currentTaskLock. A
     * step's slot gets 1022 when its phase starts, and earlier slots get 1020. NOTHING sets all
     * four to 1021. The UI is refreshed while the lock is still held.
     */
    @Override
    public void setCurrentTask(IFalconSessionCaller.CurrentAction action)
    {
        synchronized (_currentTaskLock)
        {
            _currentTask = action;

            switch (_currentTask)
            {
                // The three connection phases share the CONNECTING step and keep the busy
                // notification text up to date.
                case CONNECTING:
                case AUTHENTICATING:
                case COMPATIBILITY:
                    _system.BackgroundService().setBusyNotification("Sync test in progress...");
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1022;
                    break;
                // Entering upload writes 1020 into the connecting slot and 1022 into the uploading
                // slot.
                case UPLOADING:
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1020;
                    _taskIcons[UserSteps.UPLOADING.getIndex()] = 1022;
                    break;
                // All three download phases map to the DOWNLOADING step. Both earlier slots get
                // 1020, and view item 1001 is hidden.
                case DOWNLOAD_COMMIT:
                case DOWNLOAD_DELETE:
                case DOWNLOADING:
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1020;
                    _taskIcons[UserSteps.UPLOADING.getIndex()] = 1020;
                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1022;
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);
                    break;
                // verifyResults also sends this action to move the icons to VERIFYING. The
                // CONNECTING slot is left as it was.
                case FINAL_CLEANUP:
                    _taskIcons[UserSteps.UPLOADING.getIndex()] = 1020;
                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1020;
                    _taskIcons[UserSteps.VERIFYING.getIndex()] = 1022;
                    break;
                // Hides item 1001 and writes 1021 into every step slot.
                case NOTHING:
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1021;
                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1021;
                    _taskIcons[UserSteps.UPLOADING.getIndex()] = 1021;
                    _taskIcons[UserSteps.VERIFYING.getIndex()] = 1021;
                    break;
                default:
                    break;
            }

            // Refreshed inside the synchronized block, so the icons it reads are the ones just
            // written.
            refreshUIonBusinessThread();
        }
    }

    /**
     * Text used in mismatch messages: null becomes the word null, and a String is wrapped in
     * double quotes. This keeps null, the empty string and blanks apart: null, "" and " ".
     */
    private String formatForViewing(Object value)
    {
        if (value == null)
            return "null";
        if (value instanceof String)
        {
            return "\"" + value.toString() + "\"";
        }
        return value.toString();
    }

    private void addError(String message)
    {
        // Global error not tied to a row. The blank line after it separates entries in the message
        // box.
        _errors.append("Error: ").append(message).append("\n\n");
    }

    private void addError(int rowNum, String message)
    {
        // Converts the zero-based index to a one-based number: index 0 is reported as "Row 1".
        _errors.append("Row ").append(rowNum + 1).append(": ").append(message).append("\n\n");
    }

    /**
     * Set once in the constructor; indexed by column position 0 to 10 in both verifiers.
     */
    private final List<IColumnInfo> _testColumnSchemaInfo;

    /**
     * Compares one database row, at the cursor position of actualData, with one expected row. Each
     * column is read with the getter for its schema type, both sides are normalised, and then
     * compared by type. Mismatches go into _errors, and the row's result goes to the log.
     */
    private void verifyDBRowData(Object[] expectedData, IQueryResult actualData)
    {
        boolean testRowPassed = true;

        // Starts at 1, so the description column is skipped; rowNum at index 10 is compared like
        // any other column.
        for (int i = 1; i < NUM_EXPECTED_COLS; i++)
        {
            IColumnInfo ci = _testColumnSchemaInfo.get(i);

            boolean sameValue;
            Object actualValue;
            Object expectedValue = expectedData[i];


            switch (ci.getColumnType())
            {
                // The expected text is trimmed, and blank becomes null. Worked example: "~   "
                // becomes "~", and "    " becomes "", then null. A blank expected Char therefore
                // only matches a null actual.
                case Char:
                {
                    if (expectedValue != null)
                    {
                        expectedValue = expectedValue.toString().trim();
                        if (((String)expectedValue).length() == 0)
                        {
                            expectedValue = null;
                        }
                    }
                    // Read by column position, so the SELECT's column order must match the schema
                    // order.
                    actualValue = actualData.getCharAt(i);
                    break;
                }
                case DateTime:
                {
                    actualValue = actualData.getDateTimeAt(i);
                    break;
                }
                case Date:
                {
                    actualValue = actualData.getDateAt(i);
                    break;
                }
                case Double:
                {
                    actualValue = actualData.getDoubleAt(i);
                    break;
                }
                case Int:
                {
                    actualValue = actualData.getIntAt(i);
                    break;
                }
                case Long:
                {
                    actualValue = actualData.getLongAt(i);
                    break;
                }
                case Numeric:
                {
                    actualValue = actualData.getDoubleAt(i);
                    break;
                }
                // An empty expected String becomes null, and any other is trimmed; the actual
                // value is not trimmed. Example: "  Desert  Valley \n" is compared as "Desert
                // Valley", so the stored text must already lack the outer whitespace to match.
                case String:
                {
                    if (expectedValue != null)
                    {
                        expectedValue = expectedValue.toString();
                        if (((String) expectedValue).length() == 0)
                        {
                            expectedValue = null;
                        }
                        else
                        {
                            expectedValue = expectedValue.toString().trim();
                        }
                    }
                    actualValue = actualData.getStringAt(i);
                    break;
                }
                // An unexpected column type throws at once and ends the whole verification instead
                // of being logged as a mismatch.
                default:
                {
                    throw new UnsupportedValueException(_testColumnSchemaInfo.get(i).getColumnType());
                }
            }

            // When either side is null, only a null on both sides matches, so null and a value
            // never compare equal.
            if (actualValue == null || expectedValue == null)
            {
                sameValue = (actualValue == null) && (expectedValue == null);
            }
            else
            {
                // Both sides go through toString and are parsed to the same type. Expected cells
                // may be Integer, Double, String, Character or HDateTime, so their boxed types
                // need not match the getter's.
                switch (ci.getColumnType())
                {
                    case Char:
                    {
                        sameValue = actualValue.toString().equals(expectedValue.toString());
                        break;
                    }
                    case DateTime:
                    {
                        // Expected datetimes are either text like "12/11/2012 12:00:00 AM" or
                        // HDateTime objects. Both sides are parsed from their text, so the
                        // comparison is on parsed values, not raw strings.
                        sameValue = HDateTime.parse(actualValue.toString()).equals(HDateTime.parse(expectedValue.toString()));
                        break;
                    }
                    case Date:
                    {
                        // The database value's text is read as an Integer and compared with
                        // HDate.parse of the expected text, so the getDateAt value must print as
                        // an integer.
                        sameValue = Integer.valueOf(actualValue.toString()).equals(HDate.parse(expectedValue.toString()));
                        break;
                    }
                    case Double:
                    {
                        // Example: row 5's floatCol cell is the int 0; Double.valueOf("0") is 0.0,
                        // which equals an actual 0.0. 1.4e-45d survives the round trip as
                        // "1.4E-45".
                        sameValue = Double.valueOf(actualValue.toString()).equals(Double.valueOf(expectedValue.toString()));
                        break;
                    }
                    case Int:
                    {
                        // Parsing from text lets Integer.MIN_VALUE and Integer.MAX_VALUE compare
                        // exactly without widening.
                        sameValue = Integer.valueOf(actualValue.toString()).equals(Integer.valueOf(expectedValue.toString()));
                        break;
                    }
                    case Long:
                    {
                        sameValue = Long.valueOf(actualValue.toString()).equals(Long.valueOf(expectedValue.toString()));
                        break;
                    }
                    case Numeric:
                    {
                        sameValue = Double.valueOf(actualValue.toString()).equals(Double.valueOf(expectedValue.toString()));
                        break;
                    }
                    case String:
                    {
                        sameValue = actualValue.toString().equals(expectedValue.toString());
                        break;
                    }
                    default:
                    {
                        throw new UnsupportedValueException(ci.getColumnType());
                    }
                }
            }

            // One mismatch fails the row, but the loop goes on so every mismatched column in the
            // row is reported.
            testRowPassed = testRowPassed && sameValue;

            if (!sameValue)
            {
                String actualDataString = formatForViewing(actualValue);
                String expectedDataString = formatForViewing(expectedValue);

                // Control characters are shown as escapes so an entry stays on one line. Example:
                // "AB\nCD" is shown as "AB\nCD" with a literal backslash and n.
                actualDataString = actualDataString.replace("\r", "\\r");
                actualDataString = actualDataString.replace("\n", "\\n");
                actualDataString = actualDataString.replace("\t", "\\t");
                expectedDataString = expectedDataString.replace("\r", "\\r");
                expectedDataString = expectedDataString.replace("\n", "\\n");
                expectedDataString = expectedDataString.replace("\t", "\\t");

                //Display an error
                _errors.append("Test Name: ").append(_testRowDescription).append("\n");
                // One-based row number, with the column name from the UnitTestData schema; "DB
                // mismatch" marks errors from the database check.
                _errors.append(" Row ").append(_currentDownloadedRowNum + 1).append(" col=").append(ci.getColumnName()).append(": DB mismatch.\n");
                _errors.append(" Expected=").append(expectedDataString).append(", Actual=").append(actualDataString).append("\n\n");
            }
        }

        // A passing row writes 1020 into the VERIFYING slot. A later failing row does not change
        // that slot.
        if (testRowPassed)
        {
            Logger.info("SyncTest", _testRowDescription + ": DB Passed");
            _taskIcons[UserSteps.VERIFYING.getIndex()] = 1020;
        }
        else
        {
            Logger.error("SyncTest", _testRowDescription + ": *** DB FAILED ***");
        }
    }

    /**
     * Checks UnitTestData and then UnitTestDataWithNulls, each against its own expected counts and
     * arrays.
     */
    private void verifyDBResults()
    {
        verifyIndividualDBResults("UnitTestData", _expectedNumRows, _expectedDownloadData, _expectedUploadData);
        verifyIndividualDBResults("UnitTestDataWithNulls", _expectedNumRowsWithNulls, _expectedDownloadDataWithNulls, _expectedUploadDataWithNulls);
    }

    /**
     * Reads the whole table, compares its row count with expectedNumRows, and checks each row in
     * rowNum order against the download rows first and then the upload rows.
     */
    private void verifyIndividualDBResults(String tableName, int expectedNumRows, Object[][] expectedDownloadData, Object[][] expectedUploadData)
    {
        // Column order matches the expected cells. ORDER BY rowNum puts download rows 1 to 12
        // before upload rows 1013 to 1021, which is the order the index mapping below assumes.
        IQueryResult actualData = _db.execRawQuery("SELECT testDescription, intCol, floatCol, datetimeCol, dateCol, char1, char4, txt1, txt20, txtMax, rowNum FROM " + tableName + " ORDER BY rowNum");

        if (actualData.getRowCount() != expectedNumRows)
        {
            // The count mismatch is reported, but rows are still checked up to the smaller of the
            // two counts.
            addError("Wrong number of DB rows. Expected " + expectedNumRows + " rows, inserted " + actualData.getRowCount());
        }

        // Because the count test comes first, moveNext is not called once expectedNumRows rows
        // have been checked, so extra rows are never read.
        for (_currentDownloadedRowNum = 0; _currentDownloadedRowNum < expectedNumRows && actualData.moveNext(); _currentDownloadedRowNum++)
        {
            // Column 0 of the current database row gives the description used in logs and errors.
            _testRowDescription = actualData.getStringAt(0);

            // Index mapping: indexes below the download length use the download array, and later
            // ones subtract it. Example: index 14 minus 12 is 2, the "Upload min values" row.
            Object[] expectedData = _currentDownloadedRowNum < expectedDownloadData.length
                    ? expectedDownloadData[_currentDownloadedRowNum]
                    : expectedUploadData[(_currentDownloadedRowNum - expectedDownloadData.length)];

            verifyDBRowData(expectedData, actualData);
        }

        // The result is closed here once the loop has finished reading rows.
        actualData.close();
    }

    /**
     * Compares _currentDownloadedRow, which must be set by the caller, with one expected row. It
     * follows verifyDBRowData, but the rules differ: empty received values become null for
     * non-text types, Date compares two parsed strings, and neither side is trimmed.
     */
    private void verifyIntermediateRowData(Object[] expectData)
    {
        boolean testRowPassed = true;

        for (int i = 1; i < NUM_EXPECTED_COLS; i++)
        {
            // Received values are used as delivered, so their type may differ from the expected
            // cell; the comparisons below go through toString.
            Object actualData = _currentDownloadedRow.get(i);
            Object expectedData = expectData[i];

            IColumnInfo ci = _testColumnSchemaInfo.get(i);

            // Example: an empty intCol string in download row 2 becomes null, so it matches
            // STREMPTY. An empty txt1 stays "" and does not match a null expected cell.
            if (actualData != null && actualData.equals(""))
            {
                // A null value sent and received on the client side will be represented by an empty string
                // in the tablet, unless the data type is char or string.
                switch(ci.getColumnType())
                {
                    case Char:
                    case String:
                    {
                        break;
                    }
                    default:
                    {
                        actualData = null;
                        break;
                    }
                }
            }

            boolean sameData;

            // Only a null on both sides counts as equal, so a value and null always mismatch.
            if (actualData == null || expectedData == null)
            {
                sameData = (actualData == null) && (expectedData == null);
            }
            else
            {
                switch (ci.getColumnType())
                {
                    case Char:
                    {
                        sameData = actualData.toString().equals(expectedData.toString());
                        break;
                    }
                    case DateTime:
                    {
                        sameData = HDateTime.parse(actualData.toString()).equals(HDateTime.parse(expectedData.toString()));
                        break;
                    }
                    case Date:
                    {
                        // Unlike the database check, both sides here are text, and both are parsed
                        // with HDate.parse before being compared.
                        sameData = HDate.parse(actualData.toString()).equals(HDate.parse(expectedData.toString()));
                        break;
                    }
                    case Double:
                    {
                        // Example: an expected 61.125d and a received "61.125" both parse to
                        // 61.125 and compare equal.
                        sameData = Double.valueOf(actualData.toString()).equals(Double.valueOf(expectedData.toString()));
                        break;
                    }
                    case Int:
                    {
                        sameData = Integer.valueOf(actualData.toString()).equals(Integer.valueOf(expectedData.toString()));
                        break;
                    }
                    case Long:
                    {
                        sameData = Long.valueOf(actualData.toString()).equals(Long.valueOf(expectedData.toString()));
                        break;
                    }
                    case Numeric:
                    {
                        sameData = Double.valueOf(actualData.toString()).equals(Double.valueOf(expectedData.toString()));
                        break;
                    }
                    case String:
                    {
                        // An exact match with no trimming. Example: txt20 "  Desert  Valley \n"
                        // must arrive with its spaces and newline intact.
                        sameData = actualData.toString().equals(expectedData.toString());
                        break;
                    }
                    default:
                    {
                        throw new UnsupportedValueException(ci.getColumnType());
                    }
                }
            }

            testRowPassed = testRowPassed && sameData;

            if (!sameData)
            {
                String actualDataString = formatForViewing(actualData);
                String expectedDataString = formatForViewing(expectedData);

                actualDataString = actualDataString.replace("\r", "\\r");
                actualDataString = actualDataString.replace("\n", "\\n");
                actualDataString = actualDataString.replace("\t", "\\t");
                expectedDataString = expectedDataString.replace("\r", "\\r");
                expectedDataString = expectedDataString.replace("\n", "\\n");
                expectedDataString = expectedDataString.replace("\t", "\\t");

                //Display an error
                _errors.append("Test Name: ").append(_testRowDescription).append("\n");
                // "Data mismatch" marks errors from the received rows, so they can be told apart
                // from the "DB mismatch" entries of the database check.
                _errors.append(" Row ").append(_currentDownloadedRowNum + 1).append(" col=").append(ci.getColumnName()).append(": Data mismatch.\n");
                _errors.append(" Expected=").append(expectedDataString).append(", Actual=").append(actualDataString).append("\n\n");
            }
        }

        // Same handling as the database check: a passing row writes 1020 into the VERIFYING slot,
        // and a failure is logged.
        if (testRowPassed)
        {
            Logger.info("SyncTest", _testRowDescription + ": Passed");
            _taskIcons[UserSteps.VERIFYING.getIndex()] = 1020;
        }
        else
        {
            Logger.error("SyncTest", _testRowDescription + ": *** FAILED ***");
        }
    }

    /**
     * Checks the received rows of both tables. It returns true only if no error at all has been
     * recorded in _errors, including any from before this call.
     */
    private boolean verifyIntermediateResults()
    {
        //If we expected a different number of rows than we actually downloaded, display that as an error.
        if (_downloadedRows.size() != _expectedNumRows || _downloadedRowsWithNulls.size() != _expectedNumRowsWithNulls)
        {
            // Reports combined totals. Example: a download-only run expects 12 + 12 = 24 rows;
            // receiving 11 and 12 reports 23.
            addError("Wrong number of rows. Expected " + (_expectedNumRows + _expectedNumRowsWithNulls) +  " rows, recevied " + (_downloadedRows.size() + _downloadedRowsWithNulls.size()));
        }

        // Both tables are checked even if the count check failed, each up to the smaller of the
        // expected and received counts.
        verifyIndividualIntermediateResults(_expectedNumRows, _downloadedRows, _expectedDownloadData, _expectedUploadData);
        verifyIndividualIntermediateResults(_expectedNumRowsWithNulls, _downloadedRowsWithNulls, _expectedDownloadDataWithNulls, _expectedUploadDataWithNulls);

        // True only when _errors is still empty; verifyResults runs the database check only in
        // that case.
        return _errors.length() == 0;
    }

    /**
     * Walks one table's received rows, checks each row's size, and passes each complete row to
     * verifyIntermediateRowData with its expected row from the download array or, past its length,
     * the upload array.
     */
    private void verifyIndividualIntermediateResults(int expectedNumRows, List<List<Object>> rows, Object[][] expectedDownloadData, Object[][] expectedUploadData)
    {
        //Examine the downloaded data to make sure it is correct.
        for (_currentDownloadedRowNum = 0; _currentDownloadedRowNum < expectedNumRows && _currentDownloadedRowNum < rows.size(); _currentDownloadedRowNum++)
        {
            _currentDownloadedRow = rows.get(_currentDownloadedRowNum);

            // A row of the wrong size is reported and skipped, so its column values are not
            // compared.
            if (_currentDownloadedRow.size() != NUM_EXPECTED_COLS)
            {
                addError(_currentDownloadedRowNum, "Wrong number of columns");
            }
            else
            {
                // Calls toString on cell 0, so the description cell must not be null.
                _testRowDescription = _currentDownloadedRow.get(0).toString();

                // Same index mapping as the database check: index 12 and up selects upload row
                // index minus 12.
                Object[] expectedData = _currentDownloadedRowNum < expectedDownloadData.length
                        ? expectedDownloadData[_currentDownloadedRowNum]
                        : expectedUploadData[(_currentDownloadedRowNum - expectedDownloadData.length)];

                verifyIntermediateRowData(expectedData);
            }
        }
    }

    /**
     * Moves the icons to the verifying step, checks the received rows, and then checks the
     * database only for upload runs with no errors so far. The result is whether _errors is still
     * empty.
     */
    private boolean verifyResults()
    {
        Logger.info("SyncTest", "Begin Validation");

        // Strictly speaking, what we're doing isn't FINAL_CLEANUP, but it moves the icons to the verifying step.
        setCurrentTask(IFalconSessionCaller.CurrentAction.FINAL_CLEANUP);
        
        // The database check is skipped when the received rows already failed, so the report lists
        // only "Data mismatch" entries in that case.
        if (verifyIntermediateResults())
        {
            // Only upload runs seed the local tables, so only they have database rows to compare.
            if (_testType == TestType.DOWNLOAD_AND_UPLOAD)
            {
                verifyDBResults();
            }
        }

        Logger.info("SyncTest", "End Validation");

        // Reflects errors from both checks, since both write into the same _errors.
        return _errors.length() == 0;
    }

}
