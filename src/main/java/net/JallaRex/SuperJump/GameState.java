/*
 * Lists the game phases; one static field, null until setState runs, holds the current phase for
 * all code.
 */
package net.JallaRex.SuperJump;

public enum GameState {
	WAITING, INGAME, FINISH;

	private static GameState state;

	public static GameState getState() {
		return state;
	}

	public static void setState(GameState state) {
		GameState.state = state;
	}
}
