package com.dalleno.chat.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalleno.chat.activity.listener.OnExpressionListener;
import com.dalleno.chat.view.ChatingDownViewControl;
import com.dalleno.chat.view.FaceListControl;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;

/**
 * The emoji panel under the chat input: a tapped face goes to the hosting activity, which must
 * be an OnExpressionListener.
 */
public class ExpressionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ChatingDownViewControl faces = new ChatingDownViewControl(getActivity());
		faces.setListener(new FaceListControl.FlowsEventListener() {
			@Override
			public void onEvent(MyViewFlowsType flowsType, Object data) {
				if (data instanceof FaceItem && getActivity() instanceof OnExpressionListener) {
					((OnExpressionListener) getActivity()).onFaceSelected(1, (FaceItem) data);
				}
			}
		});
		faces.showFlows(MyViewFlowsType.WXFace);
		return faces;
	}
}
