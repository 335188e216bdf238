package com.zenlano.interfaces;

/**
 * Audio recording and playback.
 */
public interface IMediaAPI
{
	public boolean isPlaying();
	public boolean isRecording();
	public void startPlaying(String path);
	public void stopPlaying();
	public void startRecording(String path);
	public void stopRecording();
	/** The view told when playback or recording stops. */
	public void setBaseView(IBaseView view);
	public boolean getHasView();
}
