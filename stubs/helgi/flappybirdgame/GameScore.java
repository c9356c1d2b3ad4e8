/*
 * Stand-in for the game module's score holder: the last game's score, null until a game was
 * played.
 */
package helgi.flappybirdgame;

public class GameScore {
    public static String points;
}
