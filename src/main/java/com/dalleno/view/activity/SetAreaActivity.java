/*
 * Lets the user pick a region by stepping through countries, provinces and cities read from the
 * assets file citys.xml. Each level is a new instance of this activity, started with a "level"
 * extra and the chosen Country or Province passed as serializable extras. Picking a leaf sets
 * result code 2 with "province" and "city" extras and finishes that instance. onActivityResult
 * then passes code 2 to the level that opened it and finishes that level too. readCountries builds
 * the whole tree with nested loops over country, province and city elements.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.model.entity.Country;
import com.dalleno.model.entity.Province;
import com.dalleno.model.net.XmlReader;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.custom.RegionItemView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SetAreaActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = "SetAreaActivity";

	/**
	 * One of countryLevel (0), provinceLevel (1) or cityLevel (2); it decides both which list is
	 * drawn and what a tap on an item does.
	 */
	private int level = 0;
	Button leftButton, rightButton;
	TextView titleText;
	private LinearLayout regionList;
	private Country selectedCountry;
	private Province selectedProvince;

	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<Country> countries;
	private ArrayList<Province> provinces = new ArrayList<Province>();
	
	private final int countryLevel = 0;
	private final int provinceLevel = 1;
	private final int cityLevel = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_area_layout);
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		titleText = (TextView) findViewById(R.id.tv_title_center);
		regionList = (LinearLayout) findViewById(R.id.region_list);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);

		// 得到本页面需呈现的级别、以及国家、省份
		level = getIntent().getIntExtra("level", countryLevel+1);
		selectedCountry = (Country) getIntent().getSerializableExtra("region");
		selectedProvince = (Province) getIntent().getSerializableExtra("province");
		
		try {
			// 国家默认为列表中的第一个
			countries = readCountries();
			selectedCountry = countries.get(0);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		
		// The first switch picks the data for this level, and the second switch adds one row per
		// entry.
		switch (this.level) {
		case countryLevel:
			try {
				countries = readCountries();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
			break;
		case provinceLevel:
			if (selectedCountry != null) {
				provinces = selectedCountry.getProvinceArray();
			}
			break;
		case cityLevel:
			if (selectedCountry !=null && selectedProvince != null) {
				cityNames = selectedProvince.getCityArray();
			}
			break;
		default:
			break;
		}

		switch (this.level) {
		case countryLevel:
			for (int i = 0; i < countries.size(); i++) {
				addRegionItem(this.level, i, null, null);
			}
			break;
		case provinceLevel:
			for (int i = 0; i < provinces.size(); ++i) {
				addRegionItem(this.level, i, provinces.get(i).getProvince(), provinces.get(i));
			}
			break;
		case cityLevel:
			for (int i = 0; i < cityNames.size(); ++i) {
				addRegionItem(this.level, i, cityNames.get(i), null);
			}
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_right:
			Intent intent = new Intent(SetAreaActivity.this, UserBaseInfoActivity.class);
			// Confirming returns result code 1 with an intent that carries no extras.
			this.setResult(1, intent);
			this.finish();
			break;

		case R.id.button_left:
			this.finish();
			break;
		}
	}

	// 添加页面上的地区列表项
	private void addRegionItem(int levelNum, final int position,
			final String region, final Province province) {
		RegionItemView regionItemView = new RegionItemView(this);
		regionItemView.setGravity(Gravity.CENTER);
		// Country rows take their name from the countries list, while province and city rows use
		// the name passed in. The arrow is hidden wherever no deeper level exists.
		switch (levelNum) {
		case countryLevel:
			Country mCountry = countries.get(position);
			regionItemView.nameText.setText(mCountry.getCountry());

			int provicesCount = countries.size();
			break;
		case provinceLevel:
			int citysCount = provinces.size();
			// Provinces without any city entries have no third level, so their arrow is hidden.
			if (!province.isThreeLevelEnable()) {
				regionItemView.arrowView.setVisibility(View.INVISIBLE);

			}
			regionItemView.nameText.setText(region);
			break;
		case cityLevel:
			int cityCount = cityNames.size();
			regionItemView.arrowView.setVisibility(View.INVISIBLE);
			regionItemView.nameText.setText(region);
			break;
		}


		regionList.addView(regionItemView);
		regionItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetAreaActivity.this,
						SetAreaActivity.class);
				switch (level) {
				case countryLevel:
					intent.putExtra("level", provinceLevel);
					// Starts the province page without a result request and passes the tapped
					// country.
					selectedCountry = countries.get(position);
					intent.putExtra("region", selectedCountry);
					startActivityWithAnim(intent);
					break;

				case provinceLevel:
					if (province == null) {
						return;
					} else if (province.isThreeLevelEnable()) {
						intent.putExtra("level", cityLevel);
						intent.putExtra("region", selectedCountry);
						intent.putExtra("province",
								(Serializable) selectedCountry.getProvinceArray().get(
										position));
						startActivityForResultWithAnim(intent, 2);
					} else {
						Intent intent1 = new Intent(SetAreaActivity.this,
								UserBaseInfoActivity.class);
						// For a province without cities, the country name is returned as
						// "province" and the province name as "city".
						intent1.putExtra("province", selectedCountry.getCountry());
						intent1.putExtra("city", province.getProvince());
						setResult(2, intent1);
						finish();
					}
					break;

				case cityLevel:
					Intent intent2 = new Intent(SetAreaActivity.this,
							UserBaseInfoActivity.class);
					// For a city pick, the province name and the tapped city name are returned.
					intent2.putExtra("province", selectedProvince.getProvince());
					intent2.putExtra("city",region);
					setResult(2, intent2);
					finish();
					break;
				}
			}
		});

	}

	private ArrayList<Country> readCountries () throws IOException {
		final ArrayList<Country> countryList = new ArrayList<Country>();
		XmlReader mXmlReader = null;
		Country mCountry = null;
		Province mProvince = null;
		InputStream is = null;
		ArrayList<Province> provinceList;
		ArrayList<String > cityList;
		String city;
		String tagname1;
		String tagname2;
		// If the asset cannot be opened, the exception is only printed and an empty list is
		// returned.
		try {
			is = getAssets().open("citys.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			try {
			mXmlReader = new XmlReader(is);			
			// The outer loop stops at the end tag "countrys". Within a country, events with no
			// name, such as text, are skipped.
			do {
				mXmlReader.next();
				
				if (mXmlReader.getEventType() == XmlPullParser.START_TAG && mXmlReader.getName().equals("country")) {	
					mCountry = new Country ();
					mCountry.setCountry(mXmlReader.getAttribute("name"));
					provinceList = new ArrayList<Province>();
					do {
						mXmlReader.next();

						tagname1 = mXmlReader.getName();
						if (tagname1 == null) {
							continue;
						}
						if (mXmlReader.getEventType() == XmlPullParser.START_TAG && tagname1.equals("province")) {
							mProvince = new Province ();
							mProvince.setProvince(mXmlReader.getAttribute("name"));
							cityList = new ArrayList<String>();
							do {
								mXmlReader.next();
								
								tagname2 = mXmlReader.getName();
								if (tagname2 == null) {
									continue;
								}

								// readElementText always returns a string, so any city element
								// marks its province as three-level, even an empty one.
								if (mXmlReader.getEventType() == XmlPullParser.START_TAG && tagname2.equals("city")) {
									city = readElementText(mXmlReader);
									if (city != null) {
										mProvince.setThreeLevelEnable(true);
										cityList.add(city);
									}
								} else if (tagname2.equals("province")){
									mProvince.setCityArray(cityList);
									provinceList.add(mProvince);
									break;
								}
							} while (true);
							continue;
						} else if (mXmlReader.getEventType() == XmlPullParser.END_TAG &&  tagname1.equals("country")) {
							mCountry.setProvinceArray(provinceList);
							countryList.add(mCountry);
							break;
						}
					} while (true);
				} else if (mXmlReader.getEventType() == XmlPullParser.END_TAG &&  mXmlReader.getName().equals("countrys")) {
					break;
				}

			} while(true);
			} finally {
				// The stream is closed even when parsing throws, and the IOException still reaches
				// the caller.
				is.close();
			}
		}
		return countryList;
	}

	/**
	 * Must be called while positioned on a start tag. It appends every text event until the next
	 * event with the same name. For example, <city>Foo</city> yields "Foo".
	 */
	private static String readElementText(XmlReader mXmlReader) throws IOException {
		String endTagName = mXmlReader.getName();
		int eventType = 0;
		StringBuffer str = new StringBuffer("");
		while (true) {
			eventType = mXmlReader.next();
			if (endTagName.equals(mXmlReader.getName())) {
				break;
			}
			if (eventType == XmlPullParser.TEXT) {
				str.append(mXmlReader.getText());
			} 
		}
		return str.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 from a child level is copied into this level's result, so a leaf choice travels
		// back up through each level opened for result.
		if (resultCode == 2) {
			setResult(2, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel also closes this level. A child's code 1 still finishes
		// this level but is not forwarded as code 2.
		if (resultCode != RESULT_CANCELED) {
			finish();
		}
	}

	
}
