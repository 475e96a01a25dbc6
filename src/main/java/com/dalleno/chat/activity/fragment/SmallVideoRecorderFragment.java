package com.dalleno.chat.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalleno.R;
import com.dalleno.chat.activity.listener.OnRecordListener;
import com.dalleno.chat.view.MovieRecorderView;

import java.io.File;

/**
 * Films a small video over the chat screen: the shutter starts the recording and stops it; the
 * file, when it holds video, then goes to the hosting activity (an OnRecordListener) and the recorder closes.
 */
public class SmallVideoRecorderFragment extends Fragment {
	private MovieRecorderView recorderView;
	private boolean recording = false;

	public static SmallVideoRecorderFragment create() {
		return new SmallVideoRecorderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_small_video_recorder, container, false);
		recorderView = (MovieRecorderView) view.findViewById(R.id.moive_rv);
		final Button shutter = (Button) view.findViewById(R.id.record_shutter);
		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!recording) {
					File before = recorderView.getRecordedFile();
					recorderView.startRecord(new MovieRecorderView.RecordCallback() {
					});
					recording = recorderView.getRecordedFile() != before;
					return;
				}
				recorderView.stopRecord();
				recording = false;
				if (getActivity() instanceof OnRecordListener && recorderView.getRecordedFile() != null) {
					((OnRecordListener) getActivity()).onPhotoPicked(recorderView.getRecordedFile().getAbsolutePath());
				}
				getFragmentManager().beginTransaction().remove(SmallVideoRecorderFragment.this)
						.commitAllowingStateLoss();
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		recorderView.stopRecord();
		super.onDestroyView();
	}
}
