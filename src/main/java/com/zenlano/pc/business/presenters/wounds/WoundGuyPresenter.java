/*
 * Lets the user pick an anatomical location by drilling down through body-figure images whose
 * touch zones are the child locations' polygons. The constructor loads the top-level views for the
 * patient's figure version and gender, and onCreated lists them in a drop-down and draws the
 * first. draw shows the current parent's image with its children's zones, or ends the pick with
 * that parent when it has no image or no usable child polygon. Touches map zone ids back to
 * _currentChildren, picking a location makes it the new parent and redraws, and back climbs one
 * level. After the view closes with Save, getSelectedLocation returns the pick.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.AnatomicalLocationsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.events.ITouchView;
import com.zenlano.interfaces.events.IWoundMapTouchEvent;
import com.zenlano.interfaces.structs.HPolygon;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.wounds.AnatomicalLocations;

import java.util.ArrayList;
import java.util.List;

public class WoundGuyPresenter extends PCBasePresenter implements IWoundMapTouchEvent
{
    public static int CANVAS = 1;
    public static int VIEW_SELECTION_COMBO = 10;
    
    /**
     * Top-level views in the order the query returns them; onDropDownItemSelected relies on that
     * order matching the drop-down list.
     */
    List<AnatomicalLocations> _topViews;
    ITouchView _woundGuyView;
    private AnatomicalLocations _selected = null;

    /**
     * Location whose image is drawn; starts as the first top-level view and changes on drill-down,
     * tab change, drop-down choice or back.
     */
    private AnatomicalLocations _currentParent = null;
    /**
     * Children of the parent from the last draw that reached the query; notifyTouchedZones matches
     * zone ids against this list.
     */
    private List<AnatomicalLocations> _currentChildren;
    List<Object> _regions;
    
    WoundHelper _helper;
    
    public WoundGuyPresenter(PCState pcstate, WoundHelper helper){
        super(pcstate);        
        
        _helper = helper;
        // Fetches the locations whose parent is "/" for the patient's figure version, ordered by
        // the patient's gender.
        _topViews = new AnatomicalLocationsQuery(_db).getByParentOrderByGender(_helper.getPatientAnatomicalFigureVersion(), "/", _pcstate.Patient.getGender());
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _woundGuyView = (ITouchView)view;
        
        List<String> views = new ArrayList<String>();
        
        // Only the first top-level view becomes the parent, while every view's description goes
        // into the drop-down.
        for(AnatomicalLocations l : _topViews){
            if(_currentParent == null)
                _currentParent = l;
            
            views.add(l.getDescription());
        }
        
        // Selects entry 0, which matches the parent chosen above.
        _view.setDropDownListItems(VIEW_SELECTION_COMBO, views, 0, true);
        
        draw();
    }
    
    @Override
    public void onDropDownItemSelected(int element, int id, String itemText, long rowId)
    {
        // Uses element as the index into _topViews.
        _currentParent = _topViews.get(element);
        draw();
    }
    
    @Override
    public void onTabChanged(int identifier, int childId)
    {
        // The top view whose LocationID equals childId becomes the parent; if none matches, the
        // parent stays and is redrawn.
        for(AnatomicalLocations l : _topViews){
            if(l.getLocationID() != null && l.getLocationID().equals(childId))
                _currentParent = l;
        }
        
        draw();
    }
    
    protected void draw()
    {
        // A location without an image ends the pick at once with that location.
        if(Utilities.isNullOrEmpty(_currentParent.getImageName()))
            onSave(_currentParent);
        else
        {
            _woundGuyView.setBoundingBoxVisible(CANVAS, false);
            _currentChildren = new AnatomicalLocationsQuery(_db).getByParent(_helper.getPatientAnatomicalFigureVersion(), _currentParent.getHierarchy());
            
            List<HPolygon> zones = new ArrayList<HPolygon>();
            
            for(AnatomicalLocations l : _currentChildren){
                // Children without a usable bounding box produce null and get no zone.
                HPolygon hp = parseBoundingBox(l);
                
                if(hp != null)
                    zones.add(hp); 
            }
            
            // With no drawable child zones the parent is the final selection; otherwise the zones
            // are set before the image loads.
            if(zones.isEmpty())
                onSave(_currentParent);
            else
            {
                _woundGuyView.setZones(CANVAS, zones);
                _woundGuyView.loadImage(CANVAS, _currentParent.getImageName());
            }
        }
    }
    
    /**
     * Builds a 4x4 box around the high-level point: x=100, y=50 gives corners (98,48), (102,48),
     * (98,52), (102,52). Without that point, a level-2 location falls back to its full bounding
     * box and any other location yields null.
     */
    public static HPolygon parseBoundingBoxForTopLevel(AnatomicalLocations al)
    {
        Integer x = al.getHighLevelX();
        Integer y = al.getHighLevelY();

        if(x == null || y == null)
        {
            if(al.getHierarchyLevel() != null && al.getHierarchyLevel() == 2)
            {
                return parseBoundingBox(al);
            }

            return null;
        }

        List<Integer> xs = new ArrayList<Integer>();
        List<Integer> ys = new ArrayList<Integer>();
        xs.add(x - 2);
        ys.add(y - 2);
        xs.add(x + 2);
        ys.add(y - 2);
        xs.add(x - 2);
        ys.add(y + 2);
        xs.add(x + 2);
        ys.add(y + 2);

        return new HPolygon(xs, ys, al.getLocationID());

    }

    /**
     * Parses text shaped like "POLYGON ((10 20, 30 20, 30 40))" into xs [10, 30, 30] and ys [20,
     * 20, 40], tagged with the location id; null or "POLYGON EMPTY" yields null.
     */
    public static HPolygon parseBoundingBox(AnatomicalLocations al)
    {
    	String bb = al.getBoundingBox();
    	
    	if(Utilities.isNullOrEmpty(bb) || bb.equals("POLYGON EMPTY"))
    		return null;
    	
    	List<Integer> xs = new ArrayList<Integer>();
    	List<Integer> ys = new ArrayList<Integer>();
    	
    	bb = bb.replaceAll("POLYGON \\(\\(", "");
    	bb = bb.replaceAll("\\)\\)", "");
    	
    	// Points must be separated by a comma and one space, and each point's coordinates by one
    	// space, or the split misreads them.
    	String[] parts = bb.split(", ");
    	int x, y;
    	
    	for(String p : parts){    		
    		String[] xy = p.split(" ");
    		
    		x = Utilities.parseInt(xy[0]);
    		y = Utilities.parseInt(xy[1]);
    		
    		xs.add(x);
    		ys.add(y);
    	}
    	
    	return new HPolygon(xs, ys, al.getLocationID());
    }

    @Override
    public void notifyTouchedZones(List<Integer> zoneIds)
    {
        List<AnatomicalLocations> options = new ArrayList<AnatomicalLocations>();
        
        // Null ids are skipped, and each id is matched to the first child with that LocationID;
        // ids with no match are dropped.
        for(Integer zoneId : zoneIds){
            
            if(zoneId == null)
                continue;
            
            for(AnatomicalLocations al : this._currentChildren){
                if(zoneId.equals(al.getLocationID())){
                    options.add(al);
                    break;
                }
            }
        }
        
        // A touch that hits no known child does nothing.
        if(options.isEmpty()){
            return;
        }
        
        AnatomicalLocations first = options.get(0);
        
        // A single match for which hasChildren returns false is picked directly; in every other
        // case the user chooses from a menu of all matches.
        if(options.size() == 1 && !hasChildren(first))
        {
            pickView(first);
        }
        else{
            
            Object picked = _view.showContextMenu("Select a location", options);
            // A null result from the menu leaves the current view as it is.
            if(picked != null)
            {
                AnatomicalLocations loc = (AnatomicalLocations)picked; 
                pickView(loc);
            }
        }
    }
    
    private boolean hasChildren(AnatomicalLocations al)
    {
        List<HPolygon> children = getChildren(al);
        return children.isEmpty();
    }
    
    /**
     * Returns the drawable zones of a location's children, and an empty list when the location has
     * no image.
     */
    private List<HPolygon> getChildren(AnatomicalLocations al)
    {
        List<HPolygon> children = new ArrayList<HPolygon>();
        
        if(Utilities.isNullOrEmpty(al.getImageName()))
            return children;

        List<AnatomicalLocations> templist = new AnatomicalLocationsQuery(_db).getByParent(_helper.getPatientAnatomicalFigureVersion(), al.getHierarchy());
        
        for(AnatomicalLocations l : templist){
            HPolygon hp = parseBoundingBox(l);
            
            if(hp != null)
                children.add(hp);
        }
        
        return children;
    }
    
    /**
     * Redrawing either shows the new location's image or, when it has no image or no zones,
     * finishes with it as the selection.
     */
    private void pickView(AnatomicalLocations location)
    {
        _currentParent = location;
        draw();
    }
    
    /**
     * Stores the selection, sets Save as the result and closes, which is how a caller can learn
     * the choice.
     */
    private void onSave(AnatomicalLocations location)
    {
        this._selected = location;
        setResultCode(BasePresenter.ResultCodes.Save);
        closeView();
    }
    
    @Override
    public void onBackRequested()
    {
        // At level 1 or with no parent, back goes to the base handler; deeper levels reload the
        // parent by its hierarchy string and redraw.
        if(_currentParent == null || _currentParent.getHierarchyLevel() == 1)
            super.onBackRequested();
        else{
            String parentHierarchy = _currentParent.getParent();
            _currentParent = new AnatomicalLocationsQuery(_db).getByHierachy(_helper.getPatientAnatomicalFigureVersion(), parentHierarchy);
            draw();
        }
    }
    
    public AnatomicalLocations getSelectedLocation()
    {
        return _selected;
    }    
}
