package com.zenlano.interfaces.events;

import com.zenlano.interfaces.structs.HPolygon;

import java.util.List;

/**
 * A view with image canvases whose zones can be touched.
 */
public interface ITouchView
{
	public void setZones(int controlId, List<HPolygon> zones);
	public void setTouchable(int controlId, boolean touchable);
	public void loadImage(int controlId, String imageName);
	/** scalePercent sizes the image relative to the canvas. */
	public void loadImage(int controlId, String imageName, int scalePercent);
	public void setBoundingBoxVisible(int controlId, boolean visible);
}
