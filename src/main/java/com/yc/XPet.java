package com.yc;

/**
 * The player's pet: an object of the game with the player's data arrays.
 */
public class XPet extends XObj {
	public XPet(Games g) {
		super(g);
		init(true);
	}
}
