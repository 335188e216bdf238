package com.zenlano.pc.business.json;

import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.communications.json.JSONParserRunnable;
import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.careplan.json.parsers.CarePlanJSONParser;
import com.zenlano.pc.business.careplan.json.parsers.PatientCarePlanJsonParser;
import com.zenlano.pc.business.json.parsers.MedicationUnderstandingJSONParser;
import com.zenlano.pc.business.json.parsers.MedicationsJSONParser;
import com.zenlano.pc.business.patientmeds.EnhancedPatientMedsDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.EnhancedPatientMedUnderstandingDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Parses the JSON payloads of a download on one background thread, in the order they arrive:
 * the care plan template (CarePlanProblems), patient care plans (PrimaryPatientCarePlanMapping),
 * medications (PatientMeds) and medication understanding (PatientMedUnderstanding). The caller
 * waits with waitForCompletion; a payload that comes inside the caller's transaction is parsed at once.
 */
public class PCJSONParserThread
{
    private final IDatabase _db;
    private final List<Future<?>> _pending = new ArrayList<Future<?>>();
    private ExecutorService _executor;

    public PCJSONParserThread(IDatabase db)
    {
        _db = db;
    }

    /** Queues the payload's parser; throws IllegalArgumentException for a type no parser reads. */
    public synchronized void addRequest(JSONParserRequest request)
    {
        JSONParserRunnable parser = createParser(request);
        // Inside the caller's transaction (a sync's download) the parser runs on the caller's thread: another
        // thread's writes would wait for that transaction to end while the caller waits for them.
        if (_db.inTransaction())
        {
            parser.run();
            return;
        }
        if (_executor == null)
            _executor = Executors.newSingleThreadExecutor();
        _pending.add(_executor.submit(parser));
    }

    /**
     * Waits until every queued payload is parsed and stops the thread. The first parser failure
     * is rethrown (as a RuntimeException) after all of them have finished.
     */
    public synchronized void waitForCompletion() throws InterruptedException
    {
        RuntimeException failure = null;
        for (Future<?> pending : _pending)
        {
            try
            {
                pending.get();
            }
            catch (ExecutionException e)
            {
                if (failure == null)
                    failure = e.getCause() instanceof RuntimeException ? (RuntimeException)e.getCause() : new RuntimeException(e.getCause());
            }
        }
        _pending.clear();
        if (_executor != null)
        {
            _executor.shutdown();
            _executor = null;
        }
        if (failure != null)
            throw failure;
    }

    JSONParserRunnable createParser(JSONParserRequest request)
    {
        PrimaryPatientCarePlanDataSource data = new PrimaryPatientCarePlanDataSource(_db, null);
        switch (request.getDataType())
        {
            case CarePlanProblems:
                return new CarePlanJSONParser(request, new CarePlanDataSource(_db));
            case PatientCarePlanMapping:
                return new PatientCarePlanJsonParser(request, data);
            case Medications:
                return new MedicationsJSONParser(request, new EnhancedPatientMedsDataSource(data));
            case MedsUnderstanding:
                return new MedicationUnderstandingJSONParser(request, new EnhancedPatientMedUnderstandingDataSource(data));
            default:
                throw new IllegalArgumentException("No JSON parser for " + request.getDataType());
        }
    }
}
