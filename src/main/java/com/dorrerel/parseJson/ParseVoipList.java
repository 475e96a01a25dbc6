/*
 * Turns a server-list JSON reply into a list of SipServerInfo entries. A reply is read only when
 * its errno is 0. Entries from the voip array are appended first. Entries from the server array
 * are then placed by transport: tcp ones go to the front and the rest to the end, each kept or
 * dropped according to the type argument. Every ip is passed through MyCrpty.serverCrptyDecryp
 * before it is stored.
 */
package com.dorrerel.parseJson;

import com.dorrerel.entity.SipServerInfo;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseVoipList {
	/**
	 * 解析im 分配的服务器地址
	 * 
	 * @param serverData
	 * @param type
	 * @return
	 */
	public List<SipServerInfo> parseVoipList(String serverData,int type) {
		List<SipServerInfo> g_imServerList = new ArrayList<SipServerInfo>();
		try {
			JSONObject docsss = OperateJson.ReadJsonString(serverData,false);
			// A null parse result, a missing errno or any non-zero errno leaves the list empty.
			if(docsss!=null&&docsss.has("errno")&&docsss.getInt("errno")==0){
				if(docsss.has("voip")){
					JSONArray jsonArray=  (JSONArray)docsss.get("voip");
					
					if(jsonArray!=null&&jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							
							SipServerInfo voipItem=new SipServerInfo();
							JSONObject o = (JSONObject)jsonArray.get(i);
							// getString throws JSONException when ip, port or type is absent; the
							// catch below then ends parsing and returns whatever entries were
							// added so far.
							if(!StringUtil.stringEmpty(o.getString("ip"))){
								
								String ip=MyCrpty.serverCrptyDecryp(o.getString("ip"));
								voipItem.setSipIp(ip);
							}
							if(!StringUtil.stringEmpty(o.getString("port"))){
								
								voipItem.setSipPort(o.getString("port"));
							}
							if(!StringUtil.stringEmpty(o.getString("type"))){
								
								voipItem.setSipType(o.getString("type"));
							}
							// Entries from the voip array get the same false flag as those from
							// the server array.
							voipItem.setVoip(false);
							
							g_imServerList.add(voipItem);
						}
					}
					
				}
				
				if(docsss.has("server")){
					JSONArray jsonArray=  (JSONArray)docsss.get("server");
					if(jsonArray!=null&&jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							
							SipServerInfo voipItem=new SipServerInfo();
							voipItem.setVoip(false);
							JSONObject o = (JSONObject)jsonArray.get(i);
							
							if(!StringUtil.stringEmpty(o.getString("ip"))){
								voipItem.setSipIp(MyCrpty.serverCrptyDecryp(o.getString("ip")));
							}
							if(!StringUtil.stringEmpty(o.getString("port"))){
								voipItem.setSipPort(o.getString("port"));
							}
							if(!StringUtil.stringEmpty(o.getString("type"))){
								voipItem.setSipType(o.getString("type"));
								
							}
							// Type 0 keeps both kinds, 1 keeps only tcp and 2 keeps only the rest,
							// while any other value drops every server entry. Each tcp entry is
							// inserted at index 0, so tcp entries end up in reverse order ahead of
							// everything else: with an empty voip array, server [tcp A, udp B, tcp
							// C] and type 0 give [C, A, B].
							if(!StringUtil.stringEmpty(o.getString("type"))&&o.getString("type").equals("tcp")){
								// tcp 服务器放在列表最前
								if(type==1||type==0){
									
									g_imServerList.add(0,voipItem);
								}
							}else{
								if(type==2||type==0){//udp情况
									g_imServerList.add(voipItem);
								}
							}
						}
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppLogs.printException(e);
		}
		

		return g_imServerList;
	}
}
