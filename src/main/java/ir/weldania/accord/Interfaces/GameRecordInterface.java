/*
 * Callbacks returning random songs, one song, and whether a game record was submitted, each after
 * a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;

import java.util.List;

public interface GameRecordInterface {

    void onRandomSongsReceived(boolean isSuccess, List<RandomSong> songs);

    void onSongReceived(boolean isSuccess, Song song);

    void onGameRecordSubmitted(boolean isSuccess);

}
