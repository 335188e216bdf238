package com.zenlano.interfaces.structs;

import java.util.ArrayList;
import java.util.List;

/**
 * A touchable zone of an image: its vertices, id and the wound numbers labelled on it.
 */
public class HPolygon
{
	public final List<Integer> xs;
	public final List<Integer> ys;
	public final Integer id;
	public final List<Integer> labels = new ArrayList<Integer>();
	public String label;
	public boolean showCenterX;

	public HPolygon(List<Integer> xs, List<Integer> ys, Integer id)
	{
		this.xs = xs;
		this.ys = ys;
		this.id = id;
	}

	public void addLabel(int woundNumber)
	{
		labels.add(woundNumber);
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setShowCenterX(boolean showCenterX)
	{
		this.showCenterX = showCenterX;
	}
}
