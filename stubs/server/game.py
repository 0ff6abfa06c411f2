"""Routes of the game-server stand-in (server.py) for the app's GameApiService, ChatApiService,
ReportApiService and GameRecordApiService: games, their rounds' selected songs, answers, chats,
reports and record games, kept in db.

It stores what the app sends and answers from it. The app decides the statuses, turns, scores
and winners (-1 the first player's first turn with no opponent yet, 0.. the rounds in play,
8 ended, -2 expired); the stand-in only matches players, by "join a waiting game in the same
area, opened by another player, no opponent yet". It passes the turn on by itself in one case
only: a player who quits in the middle of a turn (SubmitUnAnsweredAnswer) ends it. It expires no
game by itself: a status -2 is stored as sent.
"""
import json
import random

from accounts import expire_products, now, user_by_id


def seed(db):
    for table in ("games", "selected_songs", "answers", "chats", "reports", "record_games"):
        db.setdefault(table, [])


def arg(query, body, name):
    """An int request value, from the JSON body or else from the query string."""
    value = (body or {}).get(name, query.get(name))
    return None if value is None else int(value)


def add(db, table, row):
    row["id"] = max((r["id"] for r in db[table]), default=0) + 1
    db[table].append(row)
    return row


def find(db, table, row_id):
    return next((r for r in db[table] if r["id"] == row_id), None)


def player(db, user_id):
    user = user_by_id(db, user_id)
    if user is None:
        return None
    return {"id": user["id"], "username": user["username"], "avatar_url": user.get("avatar_url") or "null",
            "gender": user["gender"], "fb_token": user.get("fb_token") or "", "xp": user["xp"]}


def players(game):
    return game["player1_id"], game["player2_id"]


def is_my_turn(game, user_id):
    return game["status"] not in (8, -2) and players(game)[game["turn"] - 1] == user_id


def view(db, game, user_id):
    """The game as the app reads it, with the turn flags and the unseen messages of user_id."""
    answered_rounds = sum(1 for a in db["answers"] if a["game_id"] == game["id"]) // 3
    selections = sum(1 for s in db["selected_songs"] if s["game_id"] == game["id"])
    my_turn = is_my_turn(game, user_id)
    return {
        "id": game["id"], "group_game_id": game["group_game_id"], "status": game["status"],
        "player1_score": game["player1_score"], "player2_score": game["player2_score"],
        "winner_id": game["winner_id"], "time_created": game["time_created"], "time_started": game["time_started"],
        "is_my_turn": int(my_turn),
        # a round's songs are selected by the first of its two players: due when every round
        # selected so far has been answered by both
        "is_my_turn_to_select": int(my_turn and 2 * selections <= answered_rounds),
        "num_of_unseen_messages": sum(1 for c in db["chats"] if c["game_id"] == game["id"]
                                      and c["receiver_id"] == user_id and c["status"] != 2),
        "area": next(a for a in db["areas"] if a["id"] == game["area_id"]),
        "player1": player(db, game["player1_id"]),
        "player2": player(db, game["player2_id"]),
    }


def new_game(db, area_id, player1_id, player2_id):
    if user_by_id(db, player1_id) is None or not any(a["id"] == area_id for a in db["areas"]) \
            or (player2_id is not None and user_by_id(db, player2_id) is None):
        return None
    return add(db, "games", {
        "group_game_id": 0, "area_id": area_id, "status": -1, "turn": 1,
        "player1_id": player1_id, "player2_id": player2_id, "player1_score": 0, "player2_score": 0,
        "winner_id": 0, "time_created": now(), "time_started": now() if player2_id is not None else None})


def start_game(db, query, body, headers):
    """A random opponent (the app sends opponent_id -1): joins a waiting game, or opens one."""
    area_id, user_id = arg(query, body, "area_id"), arg(query, body, "user_id")
    game = next((g for g in db["games"] if g["area_id"] == area_id and g["player2_id"] is None
                 and g["player1_id"] != user_id and g["status"] not in (-1, 8, -2)), None)
    if game is not None and user_by_id(db, user_id) is not None:
        game.update(player2_id=user_id, time_started=now())
        return view(db, game, user_id)
    game = new_game(db, area_id, user_id, None)
    return (400, {"error": "no such user or area"}) if game is None else view(db, game, user_id)


def start_game_with_friend(db, query, body, headers):
    """The requested player, who accepted the request, plays first."""
    requested_id = arg(query, body, "requested_id")
    game = new_game(db, arg(query, body, "area_id"), requested_id, arg(query, body, "requester_id"))
    return (400, {"error": "no such user or area"}) if game is None else view(db, game, requested_id)


def games_of(select):
    def handler(db, query, body, headers):
        user_id = arg(query, body, "user_id")
        return [view(db, g, user_id) for g in db["games"] if user_id in players(g) and select(g, user_id)]
    return handler


def get_game(db, query, body, headers):
    game = find(db, "games", arg(query, body, "game_id"))
    return (404, {"error": "no such game"}) if game is None else view(db, game, arg(query, body, "user_id"))


def answer_view(answer):
    return {key: answer[key] for key in ("id", "game_id", "status_num", "is_correct", "answer_num", "player_id")}


def get_answers(db, query, body, headers):
    game_id = arg(query, body, "game_id")
    return [answer_view(a) for a in db["answers"] if a["game_id"] == game_id]


def get_answer(db, query, body, headers):
    answer = find(db, "answers", arg(query, body, "answer_id"))
    if answer is None:
        return 404, {"error": "no such answer"}
    return dict(answer_view(answer), song=find(db, "songs", answer["song_id"]))


def submit_answer(db, query, body, headers):
    game = find(db, "games", arg(query, body, "game_id"))
    if game is None or find(db, "songs", arg(query, body, "song_id")) is None:
        return {"success": False}
    add(db, "answers", {key: arg(query, body, key) for key in
                        ("game_id", "player_id", "song_id", "status_num", "is_correct", "answer_num")})
    return {"success": True}


def submit_unanswered_answer(db, query, body, headers):
    """Stores `unanswered` answers with answer_num -2 under the game's status before this call,
    then the new status, scores and winner; the quitting player's turn ends."""
    game, player_id = find(db, "games", arg(query, body, "game_id")), arg(query, body, "player_id")
    if game is None or player_id not in players(game):
        return {"success": False}
    for _ in range(arg(query, body, "unanswered") or 0):
        add(db, "answers", {"game_id": game["id"], "player_id": player_id, "song_id": None,
                            "status_num": game["status"], "is_correct": 0, "answer_num": -2})
    game.update(status=arg(query, body, "status"), player1_score=arg(query, body, "player1_score"),
                player2_score=arg(query, body, "player2_score"), winner_id=arg(query, body, "winner_id"),
                turn=2 if player_id == game["player1_id"] else 1)
    return {"success": True}


def update_game(db, query, body, headers):
    """Ends a turn: the new status, the player (1 or 2) whose turn it is, the scores."""
    game, turn = find(db, "games", arg(query, body, "game_id")), arg(query, body, "turn")
    if game is None or turn not in (1, 2) or arg(query, body, "status") is None:
        return {"success": False}
    game.update(status=arg(query, body, "status"), turn=turn, player1_score=arg(query, body, "player1_score"),
                player2_score=arg(query, body, "player2_score"))
    return {"success": True}


def finish_game(db, query, body, headers):
    """Ends the game (status 8) with its final scores and winner (-1 for a draw), and adds the
    other player's rewards (other_player_coin, _xp, _score) to their totals. The player whose turn
    it is finishes the game; the other player is the one who is not."""
    game = find(db, "games", arg(query, body, "game_id"))
    if game is None:
        return {"success": False}
    game.update(status=8, player1_score=arg(query, body, "player1_score"),
                player2_score=arg(query, body, "player2_score"), winner_id=arg(query, body, "winner_id"))
    other = user_by_id(db, players(game)[2 - game["turn"]])
    for field, reward in (("coin", "coin"), ("xp", "xp"), ("score", "score"), ("score_week", "score")):
        other[field] += arg(query, body, "other_player_" + reward)
    return {"success": True}


def boosters(db, user_id):
    """The user's active score and xp multipliers, 1 where none is active."""
    user = user_by_id(db, user_id)
    if user is None:
        return 1, 1
    expire_products(user)
    products = json.loads(user["active_products"])
    return tuple(products[kind]["detail"]["value"] if products.get(kind, {}).get("id") is not None else 1
                 for kind in ("score", "xp"))


def get_players_active_products(db, query, body, headers):
    game, user_id = find(db, "games", arg(query, body, "game_id")), arg(query, body, "user_id")
    if game is None or user_id not in players(game):
        return 404, {"error": "no such game or player"}
    other_id = game["player2_id"] if user_id == game["player1_id"] else game["player1_id"]
    (score, xp), (opponent_score, opponent_xp) = boosters(db, user_id), boosters(db, other_id)
    return {"score": score, "xp": xp, "opponent_score": opponent_score, "opponent_xp": opponent_xp}


def selection_view(selection):
    return {key: selection[key] for key in ("song1_id", "song2_id", "song3_id")}


def submit_selected_songs(db, query, body, headers):
    """Stores the songs of the game's next round, as chosen by the player who selects them."""
    game = find(db, "games", arg(query, body, "game_id"))
    ids = [arg(query, body, "song%d_id" % n) for n in (1, 2, 3)]
    if game is None or any(find(db, "songs", song_id) is None for song_id in ids):
        return 400, {"error": "no such game or song"}
    return selection_view(add(db, "selected_songs", {"game_id": game["id"], "player_id": arg(query, body, "player_id"),
                                                     "song1_id": ids[0], "song2_id": ids[1], "song3_id": ids[2],
                                                     "time": now()}))


def get_selected_songs(db, query, body, headers):
    """The songs of the game's current round: the last ones selected."""
    game_id = arg(query, body, "game_id")
    selections = [s for s in db["selected_songs"] if s["game_id"] == game_id]
    return selection_view(selections[-1]) if selections else (404, {"error": "no songs selected"})


def get_random_songs(db, query, body, headers):
    songs = random.sample(db["songs"], min(arg(query, body, "count") or 0, len(db["songs"])))
    return [{key: s[key] for key in ("id", "singer_id", "singer_name", "name")} for s in songs]


def get_song(db, query, body, headers):
    song = find(db, "songs", arg(query, body, "song_id"))
    return (404, {"error": "no such song"}) if song is None else song


# ---- chat ----

def chat_view(db, chat):
    sender = user_by_id(db, chat["sender_id"])
    return {"id": chat["id"], "text": chat["text"], "time": chat["time"], "sender_id": chat["sender_id"],
            "sender_username": sender["username"] if sender else "", "status": chat["status"]}


def get_chats_by_game(db, query, body, headers):
    game_id = arg(query, body, "game_id")
    return [chat_view(db, c) for c in db["chats"] if c["game_id"] == game_id]


def send_message(db, query, body, headers):
    """Status 1 sent, 2 seen."""
    game, sender_id = find(db, "games", arg(query, body, "game_id")), arg(query, body, "sender_id")
    if game is None or sender_id not in players(game) or not (body or {}).get("text"):
        return 400, {"error": "no such game or player, or no text"}
    return chat_view(db, add(db, "chats", {"game_id": game["id"], "sender_id": sender_id,
                                           "receiver_id": arg(query, body, "receiver_id"), "text": body["text"],
                                           "time": now(), "status": 1}))


def seen_messages(db, query, body, headers):
    """messages_id: the ids joined by commas, e.g. "5,7,9"."""
    ids = {int(i) for i in str((body or {}).get("messages_id", query.get("messages_id", ""))).split(",") if i.strip()}
    for chat in db["chats"]:
        if chat["id"] in ids:
            chat["status"] = 2
    return {"success": bool(ids)}


# ---- report ----

def report(kind, *fields):
    def handler(db, query, body, headers):
        if user_by_id(db, arg(query, body, "user_id")) is None:
            return {"success": False}
        row = {field: arg(query, body, field) for field in ("user_id",) + fields}
        add(db, "reports", dict(row, type=kind, text=(body or {}).get("text", ""), time=now()))
        return {"success": True}
    return handler


# ---- record ----

def submit_game_record(db, query, body, headers):
    """Stores a finished record game; the user's record and weekly record keep the best."""
    user, record = user_by_id(db, arg(query, body, "user_id")), arg(query, body, "record")
    if user is None or record is None or record < 0:
        return {"success": False}
    add(db, "record_games", {"user_id": user["id"], "record": record, "time": now()})
    user["record"], user["record_week"] = max(user["record"], record), max(user["record_week"], record)
    return {"success": True}


ROUTES = {
    "/game/StartGame.php": start_game,
    "/game/StartGameWithFriend.php": start_game_with_friend,
    "/game/GetMyTurnGames.php": games_of(lambda g, u: is_my_turn(g, u)),
    "/game/GetOpponentTurnGames.php": games_of(lambda g, u: g["status"] not in (8, -2) and not is_my_turn(g, u)),
    "/game/GetFinishedGames.php": games_of(lambda g, u: g["status"] in (8, -2)),
    "/game/GetGame.php": get_game,
    "/game/GetAnswers.php": get_answers,
    "/game/GetAnswer.php": get_answer,
    "/game/SubmitAnswer.php": submit_answer,
    "/game/SubmitUnAnsweredAnswer.php": submit_unanswered_answer,
    "/game/UpdateGame.php": update_game,
    "/game/FinishGame.php": finish_game,
    "/game/GetPlayersActiveProducts.php": get_players_active_products,
    "/game/SubmitSelectedSongs.php": submit_selected_songs,
    "/game/GetSelectedSongs.php": get_selected_songs,
    "/song/GetRandomSongs.php": get_random_songs,
    "/song/GetSong.php": get_song,
    "/chat/GetChatsByGame.php": get_chats_by_game,
    "/chat/SendMessage.php": send_message,
    "/chat/SeenMessages.php": seen_messages,
    "/report/ReportSong.php": report("song", "song_id"),
    "/report/ReportGame.php": report("game", "reported_id", "game_id"),
    "/record/SubmitGameRecord.php": submit_game_record,
}
