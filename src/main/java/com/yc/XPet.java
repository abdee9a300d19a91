/*
 * Constructs the player's pet as an ordinary game object and writes class number 47 into both its
 * own nByteData[13] and the player's petId in one assignment. Placement defers to XObj.setData
 * first. The row 16, level 1 stats are applied afterwards, and only while nShortData[25] is still
 * zero.
 */
package com.yc;

/**
 * The player's pet: an object of the game with the player's data arrays. Its identity is class 47
 * (the companion that aiMove drives with the pet skills 10-13): it is the player's petId, by which
 * loadMap finds the pet's figure in each map's object list, and its own nByteData[13], by which
 * its magic is on the player's side. Its stats come from character row 16 at level 1, once, the
 * first time loadMap places it on a map, or for a continued game when RMSMg.loadGame has loaded
 * its map.
 */
public class XPet extends XObj {
	public XPet(Games g) {
		super(g);
		init(true);
		nByteData[13] = g.player.petId = 47;
	}

	@Override
	void setData(int mapX, int mapY, short[][] npcData, int SpPack, int frames, int idData) {
		super.setData(mapX, mapY, npcData, SpPack, frames, idData);
		if (nShortData[25] == 0)
			setLevel(1, 16, 0, false);
	}
}
