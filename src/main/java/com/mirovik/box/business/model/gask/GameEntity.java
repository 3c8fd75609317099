/*
 * Models a game with an app id, a count and a name, parsed from JSON and ordered by count.
 * parseList builds one entry per array element and clears the selected flag of each entry whose
 * appid appears in the given list, while all the others stay selected by default.
 */
package com.mirovik.box.business.model.gask;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏实体
 * 
 */
public class GameEntity implements Serializable, Comparable<GameEntity> {
	/**
	 * A missing key prints the stack trace and returns the entry with only the fields set before
	 * it.
	 */
	public static GameEntity parse(JSONObject jsonObjectGame) {
		GameEntity gameEntity = new GameEntity();
		try {
			gameEntity.setAppid(jsonObjectGame.getString("appid"));
			gameEntity.setCount(jsonObjectGame.getInt("count"));
			gameEntity.setName(jsonObjectGame.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameEntity;
	}

	public static ArrayList<GameEntity> parseList(JSONArray jSONArray,
			String[] conditionAppids) {
		ArrayList<GameEntity> list = new ArrayList<GameEntity>();
		try {
			for (int i = 0; i < jSONArray.length(); i++) {
				GameEntity gameEntity = parse(jSONArray.getJSONObject(i));
				for (String appid : conditionAppids) {
					// Comparison is exact string equality, so case or spacing differences leave
					// the entry selected.
					if (appid.equals(gameEntity.getAppid())) {
						gameEntity.setSelected(false);
					}
				}
				list.add(gameEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	private static final long serialVersionUID = -4485498145483250719L;
	private String appid;
	private int count;
	private String name;
	/**
	 * Defaults to true; parseList clears it for the listed appids.
	 */
	private boolean isSelected = true;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Orders by ascending count: counts 3 and 8 give -5, so the game with count 3 sorts first.
	 */
	@Override
	public int compareTo(GameEntity another) {
		return this.getCount() - another.getCount();
	}
}
