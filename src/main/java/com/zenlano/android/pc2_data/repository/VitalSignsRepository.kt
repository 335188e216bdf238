/*
 * Loads vital-sign data from the local database on a background coroutine scope and exposes it to
 * the UI through LiveData. Construction starts initVitalSigns, which builds the temperature
 * helper, fills the temperature-type and required-field lists, posts dashboard readings for five
 * vital-sign types and then loads the service-line selections. Save and delete methods launch
 * database work on the same worker scope and post the new state afterwards. getHistoryData sets
 * the shared helper field, and loadHistory then reads it to build up to 50 history rows. Several
 * methods read lateinit fields that only initVitalSigns assigns, so they fail if called before it
 * has run.
 */
package com.zenlano.android.pc2_data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zenlano.android.pc.datasource.VitalSignsSelectionsDataSource
import com.zenlano.android.pc.db.query.VitalSignTypesQuery
import com.zenlano.android.pc2_ui.model.VitalSignHistoryModel
import com.zenlano.core.LWBase
import com.zenlano.core.Logger
import com.zenlano.interfaces.HDateTime
import com.zenlano.interfaces.IApplication
import com.zenlano.interfaces.IDatabase
import com.zenlano.pc.business.BusinessApplication
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsHeightHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsPulseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsRespirationHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsSelectionsModel
import com.zenlano.pc.business.vitalsigns.VitalSignsTemperatureHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsWeightHelper
import com.zenlano.pc.constants.TransactionType
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistory
import com.zenlano.pc.interfaces.lw.VitalSignReadings
import com.zenlano.pc.interfaces.lw.VitalSignTypes
import com.zenlano.pc.interfaces.lw.VitalSignsSelections

import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.Executors

import javax.inject.Inject
import javax.xml.parsers.ParserConfigurationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/*
    Class to handle retrieval of vital signs data from the local database.
 */

class VitalSignsRepository @Inject constructor(val pcState: PCState, val dB: IDatabase)
{
    // Temperature helper used for temperature types, measure types and deleting readings
    internal lateinit var mVitalSignsBaseHelperRepo: VitalSignsBaseHelper
    /**
     * Log tag passed to Logger.errorThrowInDebug when reading the temperature measure type fails.
     */
    private val tag : String = "VitalSignsRepository"
    private val executor = Executors.newSingleThreadExecutor()

    // Returned when the temperature measure type can't be read
    private val upOnError : String ="--"
    /**
     * Assigned near the end of initVitalSigns; loadVitalSignsSelections and
     * saveVitalSignsSelections read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVitalSignsSelectionsModel: VitalSignsSelectionsModel
    /**
     * Dashboard readings returned by getVitalSigns; reposted by every init run and by
     * deleteVitalSigns.
     */
    private var mDataMerger = MediatorLiveData<List<VitalSignReadings>>()
    /**
     * Holds the VitalSignsTemperatureHelper built during init, exposed as
     * temperatureVitalSignsBaseHelper.
     */
    private var mVitalSignsBaseHelper = MediatorLiveData<VitalSignsBaseHelper>()
    /**
     * Parent job of workerScope, so cancelling it cancels every coroutine this repository
     * launches.
     */
    private var viewModelJob = Job()
    /**
     * Set by getHistoryData to a helper for the requested type code; loadHistoricalReadings and
     * loadHistory do nothing while it is null. It is shared, so a later history request replaces
     * the helper used by an earlier one.
     */
    private var helper: VitalSignsBaseHelper? = null
    private val workerScope = CoroutineScope(Dispatchers.IO + viewModelJob)
    private var vsrRowid = MutableLiveData<Int>()
    /**
     * Row ID of the last reading saved through saveNewVitalSignReadingsToDb; stays -1 until one is
     * saved.
     */
    private var row = -1
    private val mVitalSignsSelections = MutableLiveData<List<VitalSignsSelections>>()
    private var vs = ArrayList<VitalSignReadings>()
    private var requiredVitalSignsFields = ArrayList<String>()
    /**
     * Mirrors mDataMerger; deleteVitalSigns reads its current value to find the reading at the
     * given index.
     */
    private var vitalSigns = MutableLiveData<List<VitalSignReadings>>()
    private var vitalSignTypesList: List<VitalSignTypes>? = null
    /**
     * LinkedHashMap keeps rows in the order they were read; each value is a one-entry map from
     * formatted time to formatted reading.
     */
    private val history: MutableMap<VitalSignReadings, Map<String, String>> = LinkedHashMap()
    private var historicalHistory: MutableMap<VitalSignReadingHistory, Map<String, String>> = LinkedHashMap()
    private var historyDataMerger = MutableLiveData<List<VitalSignHistoryModel>>()
    /**
     * Temperature type descriptions in helper order; loadHistory uses a parsed temperature reading
     * as an index into this list.
     */
    private var tempTypes = mutableListOf<String>()
    /**
     * Serialises initVitalSigns, so runs started by the init block and by getVitalSigns don't
     * interleave clearing and refilling the shared lists.
     */
    private val initMutex = Mutex()

    companion object {
     @JvmStatic
     fun parseReading(reading: String): String {
            val builder = StringBuilder("")
            try {
                val factory = XmlPullParserFactory.newInstance()
                factory.isNamespaceAware = true
                val xpp = factory.newPullParser()
                xpp.setInput(StringReader(reading))

                var eventType = xpp.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // These two branches, together with the shared next() at the bottom of the
                    // loop, step past the wrapper tags without collecting any text.
                    if (eventType == XmlPullParser.START_TAG && xpp.name == "reading") {
                        eventType = xpp.next()
                    } else if (eventType == XmlPullParser.START_TAG && xpp.name == "value") {
                        eventType = xpp.next()
                    } else if (eventType == XmlPullParser.START_TAG) {
                        eventType = xpp.next()
                        // Text is appended only when the event right after a start tag is text; a
                        // tag followed by a child tag or by its own end tag adds nothing.
                        if (eventType == XmlPullParser.TEXT) builder.apply {
                            if (this.isEmpty())
                                builder.append(xpp.text)
                            else
                                builder.append("; " + xpp.text)
                        }
                    }
                    eventType = xpp.next()
                }
            } catch (e: Exception) {
                Logger.info("Reapository except on parsing reading string: ",e.message)
                throw e
            }
            return builder.toString()
        }
    }

    init {
        // The Deferred is discarded, so the getters below can return empty values until the posted
        // results arrive.
        workerScope.async {
            initVitalSigns()
        }
    }

    /**
     * Returns the backing objects themselves; the two lists below are cleared and refilled in
     * place by each init run.
     */
    val temperatureVitalSignsBaseHelper: MediatorLiveData<VitalSignsBaseHelper>
    get(){
        return mVitalSignsBaseHelper
    }

   val vitalSignsSelections : LiveData<List<VitalSignsSelections>>
   get() {
       return mVitalSignsSelections
    }

    val vitalSignsTypes: List<String>
    get() {
        return requiredVitalSignsFields
    }

     val temperatureTypes: List<String>
    get() {
        return tempTypes
    }


    internal suspend fun initVitalSigns() {
        // Runs on IO and holds initMutex for the whole body, including the selection load at the
        // end.
        withContext(Dispatchers.IO) { initMutex.withLock {
            val vitalsignsreadings = ArrayList<VitalSignReadings>()

            // Temperature Base Helper for repository handling
            mVitalSignsBaseHelperRepo = VitalSignsBaseHelper(dB, pcState, VitalSigns.TEMP.TypeCode)

            //Set Temperature Types to be available to viewmodel to show in temperature vitalsigns dialog
            tempTypes.clear()

            for (type in mVitalSignsBaseHelperRepo.temperatureTypes)
                tempTypes.add(type.description)

            //Get required vitals for current servicelinetype and return vitalsigntypes fields for mapping code to display
            val vitalSignTypesQuery = VitalSignTypesQuery(dB)
            // Reads pcState.Episode, so an episode must be set before initialisation.
            vitalSignTypesList = vitalSignTypesQuery.getVitalSignTypesByServiceLineType(pcState.Episode.serviceLineID)

            // Populate Required Fields List based on Service Line validation requirements
            loadVitalSingRequiredFields(vitalSignTypesList)

            //Vital Signs Different Helper for Dashboard init
            val vstemp = VitalSignsTemperatureHelper(dB, pcState)
            val vsheight = VitalSignsHeightHelper(dB, pcState)
            val vsweight = VitalSignsWeightHelper(dB, pcState)
            val vspulse = VitalSignsPulseHelper(dB, pcState)
            val vsrespirations = VitalSignsRespirationHelper(dB, pcState)

            // The add order below (temperature, pulse, weight, height, respirations) fixes the
            // dashboard order and therefore the indices that deleteVitalSigns receives.
            vitalsignsreadings.clear()
            vitalsignsreadings.addAll(vstemp.getByVitalSignCodeDashboard(VitalSigns.TEMP.TypeCode))
            vitalsignsreadings.addAll(vspulse.getByVitalSignCodeDashboard(VitalSigns.PULSE.TypeCode))
            vitalsignsreadings.addAll(vsweight.getByVitalSignCodeDashboard(VitalSigns.WEIGHT.TypeCode))
            vitalsignsreadings.addAll(vsheight.getByVitalSignCodeDashboard(VitalSigns.HEIGHT.TypeCode))
            vitalsignsreadings.addAll(vsrespirations.getByVitalSignCodeDashboard(VitalSigns.RESPIRATIONS.TypeCode))
            // postValue is used because this runs off the main thread; both LiveData receive the
            // same list object.
            mDataMerger.postValue(vitalsignsreadings)
            vitalSigns.postValue(vitalsignsreadings)
            mVitalSignsBaseHelper.postValue(vstemp)

            //Load Servicelines Vital Signs
            val vitalsignsSelectionsDataSource = VitalSignsSelectionsDataSource(dB, BusinessApplication.getApplication() as IApplication)
            mVitalSignsSelectionsModel =  VitalSignsSelectionsModel(pcState, vitalsignsSelectionsDataSource)
            loadVitalSignsSelections()
        } }
    }

    /**
     * Each call reruns the full initialisation and returns at once; the refreshed list reaches
     * mDataMerger later through postValue.
     */
    fun getVitalSigns(): LiveData<List<VitalSignReadings>> {
        workerScope.launch {
            initVitalSigns()
        }
        return mDataMerger

    }

    /**
     * Reposts the stored row, or -1 if nothing has been saved, so observers receive the current
     * value.
     */
    fun getVitalSignReadingsRowID(): MutableLiveData<Int> {

        vsrRowid.postValue(row);
        return vsrRowid;
    }

    internal suspend fun loadVitalSignsSelections()
    {
        withContext(Dispatchers.IO){
            mVitalSignsSelections.postValue(mVitalSignsSelectionsModel.loadVitalSignsSelections())
        }
    }

    /**
     * Throws NullPointerException if no selections have been loaded. Each item gets a fresh random
     * ID, dirty items are marked Update and items with selected 'N' are marked DELETED. This loop
     * runs in the caller's context; only the save moves to IO.
     */
    suspend fun saveVitalSignsSelections(){

        for (item in mVitalSignsSelections.getValue()!!) {
            item.setVitalSignsSelectionPointCareId(UUID.randomUUID().toString())

                if (item.isDirty())
                    item.setTransType(TransactionType.Update.Code)
                if (item.selected == 'N' )
                    item.setLWState(LWBase.LWStates.DELETED)

        }
        withContext(Dispatchers.IO){
            mVitalSignsSelectionsModel.saveVitalSignsSelections (mVitalSignsSelections.value)


        }
    }
    // Saves a weight, height or temperature reading on a worker thread.
    fun saveVitalSignReadingsToDb(vitalSignReadings: VitalSignReadings) {

        workerScope.launch {
            // Only weight, height and temperature codes get a helper; for any other code nothing
            // is saved and no error is raised.
            var helper: VitalSignsBaseHelper? = when (vitalSignReadings.getvitalsigncode()) {
                VitalSigns.WEIGHT.TypeCode -> VitalSignsWeightHelper(dB, pcState)
                VitalSigns.HEIGHT.TypeCode -> VitalSignsHeightHelper(dB, pcState)
                VitalSigns.TEMP.TypeCode -> VitalSignsTemperatureHelper(dB, pcState)
                else -> null
            }

            helper?.let {
                // the helper stores its own max-exceeded flag on the saved row, not the reading's
                it._instrumentMaxExceeded = vitalSignReadings.getinstrumentmaxexceeded() == 'Y'
                it.saveToDb(
                    vitalSignReadings.getcsvid(),
                    vitalSignReadings.getvisitstatus(),
                    HDateTime(),
                    vitalSignReadings
                )
            }
        }
    }

    /**
     * Same helper choice as saveVitalSignReadingsToDb, but the reading's max-exceeded flag is not
     * copied. After saving, the helper's rowID is stored and posted to vsrRowid.
     */
    fun saveNewVitalSignReadingsToDb(vitalSignReadings: VitalSignReadings) {

        workerScope.launch {
            var helper: VitalSignsBaseHelper? = when (vitalSignReadings.getvitalsigncode()) {
                VitalSigns.WEIGHT.TypeCode -> VitalSignsWeightHelper(dB, pcState)
                VitalSigns.HEIGHT.TypeCode -> VitalSignsHeightHelper(dB, pcState)
                VitalSigns.TEMP.TypeCode -> VitalSignsTemperatureHelper(dB, pcState)
                else -> null
            }

            helper?.let {
                it.saveToDb(
                    vitalSignReadings.getcsvid(),
                    vitalSignReadings.getvisitstatus(),
                    HDateTime(),
                    vitalSignReadings
                )
                row = it.rowID
                vsrRowid.postValue(row)
            }

        }

    }

    /**
     * Returns the reading of the given type with the latest time of reading; because the
     * comparison is strict, ties keep the earlier list entry. A null list, no match, or a
     * one-element list of another type gives null. Example: [TEMP 10:00, PULSE 11:00, TEMP 09:00]
     * with TEMP returns the 10:00 reading.
     */
    fun getLastVitalSignReadings(
        vitalSignReadings: List<VitalSignReadings>?, type: VitalSigns
    ): VitalSignReadings? {

        var lastReadings: VitalSignReadings? = null

        if (vitalSignReadings != null) {
            for (readings in vitalSignReadings) {
                if (!readings.getvitalsigncode().equals(type.TypeCode) && vitalSignReadings.size == 1) {
                    lastReadings = null
                    break
                }
                if (lastReadings == null) {
                    if (readings.getvitalsigncode().equals(type.TypeCode))
                        lastReadings = readings
                } else {
                    if (readings.gettimeofreading()
                            .compareTo(lastReadings.gettimeofreading()) > 0
                        && readings.getvitalsigncode().equals(type.TypeCode)
                    ) {
                        lastReadings = readings
                    }
                }
            }
        }
        return lastReadings
    }

    /**
     * Only ParserConfigurationException is caught, and it yields "--"; any other exception reaches
     * the caller. Requires initVitalSigns to have assigned mVitalSignsBaseHelperRepo.
     */
    fun getTemperatureMeasureType(typeId: Int): String {

        var temperature: String

        try {
            temperature = mVitalSignsBaseHelperRepo.getTemperatureMeasureType(typeId)
        } catch (e: ParserConfigurationException) {
            Logger.errorThrowInDebug(tag, e)
            temperature = upOnError
        }
        return temperature
    }

    /**
     * The index refers to vitalSigns' current value; an index out of range throws from get. The
     * database delete runs asynchronously while the list without that reading is posted
     * immediately. Example: index 1 of [A, B, C] posts [A, C].
     */
    fun deleteVitalSigns(index: Int) {

        val vitalSignReadingsList = vitalSigns.value
        if (vitalSignReadingsList != null) {
            val vsr = vitalSignReadingsList.get(index)
            workerScope.launch {
                withContext(Dispatchers.IO) {
                    mVitalSignsBaseHelperRepo.doDeleteOldReading(vsr)
                }
            }
            val remainingReadings = vitalSignReadingsList.filterIndexed { i, _ -> i != index }
            // Update Vital Sign Summary Card
            mDataMerger.postValue(remainingReadings)
            vitalSigns.postValue(remainingReadings)
        }
    }


    /**
     * Collects the codes whose fieldRequired is 'Y'. Example: types with flags Y, N and null give
     * one code. A null list leaves the previous contents unchanged.
     */
    fun loadVitalSingRequiredFields(vst: List<VitalSignTypes>?) {

        if (vst!=null) {
            requiredVitalSignsFields.clear()

            for (vs in vst) {

                if (vs.fieldRequired != null && vs.fieldRequired == 'Y')
                    requiredVitalSignsFields.add(vs.vitalSignCode)
            }
        }
    }

    /**
     * Replaces the shared helper and waits for loadHistory to finish, then returns
     * historyDataMerger, whose new value arrives through postValue.
     */
    suspend fun getHistoryData(typeCode: String): MutableLiveData<List<VitalSignHistoryModel>> {
        workerScope.async {
            helper = VitalSignsBaseHelper(dB, pcState, typeCode)
            loadHistory()
        }.await()

        return historyDataMerger
    }

    /**
     * Appends to the caller's list. Blood pressure fetches both systolic and diastolic, weight
     * also fetches the kilogram type and girth also fetches the centimetre type; any other type
     * fetches only itself.
     */
    suspend fun loadHistoricalReadings(historicalReadings: ArrayList<VitalSignReadingHistory>){
        helper?.let {
            when {
                (it._typeCodeId == VitalSigns.BPSYSTOLIC.TypeId || it._typeCodeId == VitalSigns.BPDIASTOLIC.TypeId) -> {
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(VitalSigns.BPSYSTOLIC.TypeId))
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(VitalSigns.BPDIASTOLIC.TypeId))
                }
                (it._typeCodeId == VitalSigns.WEIGHT.TypeId) -> {
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(VitalSigns.WEIGHT.TypeId))
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(VitalSigns.WEIGHTKGS.TypeId))
                }
                (it._typeCodeId == VitalSigns.GIRTH.TypeId ) -> {
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(VitalSigns.GIRTH.TypeId))
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(VitalSigns.GIRTHCMS.TypeId))
                }
                else -> {
                    historicalReadings.addAll(it.getHistoryByVitalSignCodeId(it._typeCodeId))
                }
            }
        }
    }

    @Throws(ParserConfigurationException::class, IOException::class, SAXException::class)
    suspend fun loadHistory() {

        val historyData = mutableListOf<VitalSignHistoryModel>()

        helper?.let {
            // Current readings of the helper's type code; historical readings are gathered
            // separately just below.
            val rows = it.getByVitalSignCode(it._typeCode)
            val historicalReadings = ArrayList<VitalSignReadingHistory>()
            loadHistoricalReadings(historicalReadings)
            // Both maps are cleared so that each call rebuilds them from scratch rather than
            // adding to the previous type's rows.
            history.clear()
            historicalHistory.clear()

            for (readings in rows) {
                val timeofreading = readings.gettimeofreading()
                val formatedValue = it.getReadingValue(readings)
                val currentValue = HashMap<String, String>()
                currentValue[HDateTime.DateFormat_MDY_HM_AMPM
                    .format(timeofreading)] = formatedValue
                history[readings] = currentValue
            }

            if (historicalReadings.isNotEmpty()) {
                for(histories in historicalReadings)
                    // Diastolic rows are not added as entries of their own, but the full list is
                    // still passed to getHistoricalReadingValue.
                    if (histories.gettypeid() != VitalSigns.BPDIASTOLIC.TypeId) {
                        val timeofreading = histories.gettimeofreading()
                        val formatedValue = it.getHistoricalReadingValue(histories,historicalReadings)
                        val currentValue = HashMap<String, String>()
                        currentValue[HDateTime.DateFormat_MDY_HM_AMPM
                            .format(timeofreading)] = formatedValue
                        historicalHistory[histories] = currentValue
                    }
            }
        }

        if(history.isNotEmpty()) {
            for (reading in history) {
                // The cap of 50 covers both maps together, and current readings are taken first.
                // Example: 45 current and 10 historical readings give 45 current plus 5
                // historical.
                if (historyData.size >= 50) break
                var item =""
                if (reading.key.getvitalsigncode() == VitalSigns.TEMP.TypeCode ){
                    var parsedValue = parseReading(reading.key.getreading())
                    // The parsed temperature text is the method's index in tempTypes; a temperature
                    // saved with no method (-1) gets no label.
                    item = parsedValue.toIntOrNull()?.let { tempTypes.getOrNull(it) } ?: ""
                }
                else
                    item = parseReading(reading.key.getreading())

                // Each value map holds exactly one entry, so its first key is the formatted time.
                val keyValue = reading.value.keys.first()
                historyData.add(VitalSignHistoryModel(reading.value.getValue(keyValue), item, keyValue))
            }
        }
        if(historicalHistory.isNotEmpty()) {
            for (reading in historicalHistory) {
                if (historyData.size >= 50) break
                val keyValue = reading.value.keys.first()
                // Historical entries carry an empty label.
                historyData.add(VitalSignHistoryModel(reading.value.getValue(keyValue), "", keyValue))
            }
        }
        // Posted with postValue because this may run on a worker thread; observers get the list
        // asynchronously.
        historyDataMerger.postValue(historyData)
    }
}
