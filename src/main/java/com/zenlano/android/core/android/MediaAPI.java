package com.zenlano.android.core.android;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IMediaAPI;

import java.io.IOException;

/**
 * Plays and records audio files (3GP, AMR) with the platform player and recorder, one of each at
 * a time; the view set last is told when playback stops and when the recorder stops on its own
 * (an error), not when it is asked to stop (the view then stops and saves it).
 */
public class MediaAPI implements IMediaAPI
{
	private static final String TAG = "Media";

	private MediaPlayer _player;
	private MediaRecorder _recorder;
	private IBaseView _view;

	@Override
	public synchronized boolean isPlaying()
	{
		return _player != null;
	}

	@Override
	public synchronized boolean isRecording()
	{
		return _recorder != null;
	}

	@Override
	public synchronized void startPlaying(String path)
	{
		stopPlaying();
		MediaPlayer player = new MediaPlayer();
		try
		{
			player.setDataSource(path);
			player.setOnCompletionListener(mp -> stopPlaying());
			player.prepare();
			player.start();
			_player = player;
		}
		catch (IOException e)
		{
			Logger.warning(TAG, e);
			player.release();
		}
	}

	@Override
	public synchronized void stopPlaying()
	{
		if (_player == null)
			return;
		_player.release();
		_player = null;
		if (_view != null)
			_view.onAudioPlaybackCompleted();
	}

	@Override
	public synchronized void startRecording(String path)
	{
		stopRecording();
		MediaRecorder recorder = new MediaRecorder();
		try
		{
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.setOnErrorListener((mr, what, extra) -> {
				if (_view != null)
					_view.onAudioRecordingStopped();
			});
			recorder.prepare();
			recorder.start();
			_recorder = recorder;
		}
		catch (IOException | RuntimeException e)
		{
			Logger.warning(TAG, e);
			recorder.release();
		}
	}

	@Override
	public synchronized void stopRecording()
	{
		if (_recorder == null)
			return;
		try
		{
			_recorder.stop();
		}
		catch (RuntimeException e)
		{
			// stop() throws when nothing was captured; the file is then unusable but released.
			Logger.warning(TAG, e);
		}
		_recorder.release();
		_recorder = null;
	}

	@Override
	public synchronized void setBaseView(IBaseView view)
	{
		_view = view;
	}

	@Override
	public synchronized boolean getHasView()
	{
		return _view != null;
	}
}
