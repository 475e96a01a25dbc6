/*
 * Lets the user set the server IP and port, prefilled from preferences "setIp" and "setIpPort". It
 * keeps a history of "ip:port" strings stored as a JSON array under "Alliplist", shown in a list,
 * and tapping an entry fills both fields. Submitting with both fields filled saves them, adds the
 * pair to the history, calls SipManager's getServerIpList(1) and closes the screen.
 */
package com.dalleno.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.more.adapter.IpListAdapter;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sip.SipManager;

import java.util.ArrayList;
import java.util.List;

public class SetIpActivity extends BaseActivity{
	private Button leftButton;
	private Button subButton;
	EditText ipEdit;
	EditText portEdit;
	SharePreferenceHelp prefHelper = SharePreferenceHelp.getInstance(this);
	IpListAdapter ipAdapter;
	private ListView ipListView;
	List<String> ipList = new ArrayList<String>();
	Gson gson = new Gson();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setip_layout);
		String ipListJson = prefHelper.getStringValue("Alliplist");
		if(!ConstellationUtil2.isBlank(ipListJson)){
			// Gson turns the stored JSON array back into a list of strings, which replaces the
			// empty default before the adapter is built.
			ipList = gson.fromJson(ipListJson,new TypeToken<List<String>>() {}.getType());
		}
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("设置ip");
		ipListView = (ListView) findViewById(R.id.listview_setip);
		ipAdapter = new IpListAdapter(SetIpActivity.this,ipList);
		ipListView.setAdapter(ipAdapter);
		ipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ipEdit and portEdit are assigned later in onCreate; this code runs only on a
				// tap, after they are set.
				String listtext = ipList.get(position);
				if(!ConstellationUtil2.isBlank(listtext)){
					String[] textip = listtext.split(":");
					if(textip.length>1){
						String ip = textip[0];
						if(!ConstellationUtil2.isBlank(ip)){
							ipEdit.setText(ip);
						}
						String pro = textip[1];
						if(!ConstellationUtil2.isBlank(pro)){
							portEdit.setText(pro);
						}
					}
				}
			}
		});
		leftButton = (Button) findViewById(R.id.leftButton);
		subButton = (Button) findViewById(R.id.btn_sub);
		ipEdit = (EditText) findViewById(R.id.setIp);
		portEdit = (EditText) findViewById(R.id.setIpPort);
		String ipValue = prefHelper.getStringValue("setIp");
		String portValue = prefHelper.getStringValue("setIpPort");
		ipEdit.setText(ipValue);
		portEdit.setText(portValue);
		subButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields must be non-blank; otherwise a toast is shown and nothing is saved.
				if (ConstellationUtil2.isBlank(ipEdit.getText().toString())
						|| ConstellationUtil2.isBlank(portEdit.getText().toString())) {
					CustomToast.showToast(SetIpActivity.this, null,"ip端口不能为空", 1);
				} else {
					String ip = ipEdit.getText().toString();
					String port = portEdit.getText().toString();
					prefHelper.setStringValue("setIp",ip);
					prefHelper.setStringValue("setIpPort", port);
					saveIpAddress(ip, port);
					CustomToast.showToast(SetIpActivity.this, null,"设置成功", 1);
					SipManager.getInstance().getServerIpList(1);
					finish();
				}
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void saveIpAddress(String ip,String port){
		if(ipList.size()>0){
			for(int i = 0 ;i<ipList.size();i++){
				if(ipList.get(i).equals(ip+":"+port)){
					return;
				}
			}
		}
		ipList.add(ip+":"+port);
		String allIp = gson.toJson(ipList);
		prefHelper.setStringValue("Alliplist", allIp);
	}
}
