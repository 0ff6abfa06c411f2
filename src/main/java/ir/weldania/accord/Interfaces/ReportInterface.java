/*
 * Two callbacks reporting only whether a song report or a game report succeeded.
 */
package ir.weldania.accord.Interfaces;

public interface ReportInterface {

    void onSongReported(boolean isSuccess);

    void onGameReported(boolean isSuccess);

}
