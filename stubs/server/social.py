"""Routes of the game-server stand-in (server.py) for the app's AppApiService,
BannedDescriptionApiService, AchievementApiService, AreaApiService, FriendApiService,
GameRequestApiService, RankingApiService, HonorApiService, NotificationApiService,
PaymentApiService, GiftCodeApiService and FirebaseApiService, answered from the rows kept in db.

A push (/firebase/SendPush.php) is not sent on through Firebase Cloud Messaging: it is kept in
db["pushes"] and printed.
"""
from accounts import now, rank, sign_up, user_by, user_by_id


def seed(db):
    for table in ("banned_descriptions", "user_achievements", "friends", "game_requests",
                  "notifications_seen", "payments", "gift_code_uses", "pushes", "week_winners"):
        db.setdefault(table, [])
    db.setdefault("gift_codes", [{"id": 1, "code": "ACCORD100", "type": "coin", "value": 100},
                                 {"id": 2, "code": "GEM5", "type": "gem", "value": 5}])
    if "banned_users" not in db:
        banned = sign_up(db, {}, {"phone_number": "09120000009", "username": "banned", "password": "banned123",
                                  "gender": "مرد"}, {})
        db["banned_users"] = [{"user_id": banned["id"], "reason": "توهین در گفتگو", "end_time": "2099-01-01 12:00"}]


def add(db, table, row):
    row["id"] = max((r["id"] for r in db[table]), default=0) + 1
    db[table].append(row)
    return row


def is_user(user_id):
    return lambda row: str(row["user_id"]) == str(user_id)


# ---- app, ban ----

def get_app_data(db, query, body, headers):
    return db["app"][0]


def is_user_banned(db, query, body, headers):
    """Banned while a ban of this user ends later than now ("yyyy-MM-dd HH:mm" sorts as text)."""
    bans = [b for b in db["banned_users"] if is_user(query.get("user_id"))(b) and b["end_time"] > now()]
    if not bans:
        return {"is_banned": False}
    ban = max(bans, key=lambda b: b["end_time"])
    return {"is_banned": True, "reason": ban["reason"], "end_time": ban["end_time"]}


def submit_banned_description(db, query, body, headers):
    if user_by_id(db, body.get("user_id")) is None or not body.get("description"):
        return {"success": False}
    add(db, "banned_descriptions", {"user_id": int(body["user_id"]), "description": body["description"],
                                    "time": now()})
    return {"success": True}


# ---- achievements, areas, honors ----

def get_achievements(db, query, body, headers):
    return db["achievements"]


def get_achievements_by_user_id(db, query, body, headers):
    """The collected ids as "3,7,12", or the text "null" when there are none."""
    ids = [str(r["achievement_id"]) for r in db["user_achievements"] if is_user(query.get("user_id"))(r)]
    return {"ids": ",".join(ids) if ids else "null"}


def add_achievement(db, query, body, headers):
    user, achievement_id = user_by_id(db, body.get("user_id")), int(body.get("achievement_id", 0))
    if user is None or not any(a["id"] == achievement_id for a in db["achievements"]):
        return {"success": False}
    if not any(r["user_id"] == user["id"] and r["achievement_id"] == achievement_id
               for r in db["user_achievements"]):
        db["user_achievements"].append({"user_id": user["id"], "achievement_id": achievement_id, "time": now()})
    return {"success": True}


def get_areas(db, query, body, headers):
    return db["areas"]


def get_honors(db, query, body, headers):
    """Score first, second, third, then record first, second, third, as StatisticFragment reads them."""
    return sorted(db["honors"], key=lambda h: (h["type"] != "score", h["value"]))


# ---- friends ----

def get_friends(db, query, body, headers):
    friends = [user_by_id(db, r["friend_id"]) for r in db["friends"] if is_user(query.get("user_id"))(r)]
    return [{"id": f["id"], "username": f["username"], "gender": f["gender"], "avatar_url": f["avatar_url"],
             "rank": rank(db, f, "score"), "xp": f["xp"], "fb_token": f.get("fb_token", "")}
            for f in friends if f is not None]


def add_friend(db, query, body, headers):
    user, friend = user_by_id(db, body.get("user_id")), user_by(db, "username", body.get("username"))
    if user is None or friend is None:
        return {"success": False, "err": "not_exist"}
    if any(r["user_id"] == user["id"] and r["friend_id"] == friend["id"] for r in db["friends"]):
        return {"success": False, "err": "is_duplicate"}
    add(db, "friends", {"user_id": user["id"], "friend_id": friend["id"], "time": now()})
    return {"success": True}


def remove_friend(db, query, body, headers):
    row = next((r for r in db["friends"] if is_user(body.get("user_id"))(r)
                and str(r["friend_id"]) == str(body.get("friend_id"))), None)
    if row is None:
        return {"success": False}
    db["friends"].remove(row)
    return {"success": True}


# ---- game requests: status 0 waiting, 1 accepted, 2 refused or deleted ----

def request_row(db, r):
    row = dict(r)
    for side in ("requester", "requested"):
        user = user_by_id(db, r[side + "_id"])
        row.update({side + "_username": user["username"], side + "_has_avatar": user["avatar_url"] is not None,
                    side + "_gender": user["gender"], side + "_fb_token": user.get("fb_token", "")})
    area = next(a for a in db["areas"] if a["id"] == r["area_id"])
    row.update(area_entry=area["entry"], area_unlock_at=area["unlock_at"])
    return row


def get_game_requests(db, query, body, headers):
    """The requests the user has received, with the given status; -1 the ones still waiting, as 0."""
    status = max(int(query.get("status", -1)), 0)
    return [request_row(db, r) for r in db["game_requests"]
            if str(r["requested_id"]) == query.get("user_id") and r["status"] == status]


def get_self_game_requests(db, query, body, headers):
    """The requests the user has sent that still wait for an answer."""
    return [request_row(db, r) for r in db["game_requests"]
            if str(r["requester_id"]) == query.get("user_id") and r["status"] == 0]


def submit_game_request(db, query, body, headers):
    requester, requested = user_by_id(db, body.get("requester_id")), user_by_id(db, body.get("requested_id"))
    area_id = int(body.get("area_id", 0))
    if requester is None or requested is None or not any(a["id"] == area_id for a in db["areas"]):
        return {"success": False, "id": 0}
    row = add(db, "game_requests", {"area_id": area_id, "requester_id": requester["id"],
                                    "requested_id": requested["id"], "status": 0, "time": now()})
    return {"success": True, "id": row["id"]}


def update_game_request(db, query, body, headers):
    row = next((r for r in db["game_requests"] if str(r["id"]) == str(body.get("id"))), None)
    if row is None or int(body.get("status", -1)) not in (1, 2):
        return {"success": False}
    row["status"] = int(body["status"])
    return {"success": True}


# ---- rankings: type "all" or "week" ----

def fields(query):
    week = "_week" if query.get("type") == "week" else ""
    return "score" + week, "record" + week


def ranking_row(users, user, field):
    row = {key: user[key] for key in ("username", "score", "score_week", "record", "record_week", "avatar_url")}
    row.update(id=user["id"], user_id=user["id"], rank=rank({"users": users}, user, field), result=user[field])
    return row


def ranking(db, users, field):
    users = sorted(users, key=lambda u: (-u[field], u["id"]))
    return [ranking_row(db["users"], u, field) for u in users]


def get_top_ranking(db, query, body, headers):
    return ranking(db, db["users"], fields(query)[0])[:100]


def get_record_ranking(db, query, body, headers):
    return ranking(db, db["users"], fields(query)[1])[:100]


def get_near_me_ranking(db, query, body, headers):
    """The five users above the given score and the users from it down, six of them."""
    field, score = fields(query)[0], int(query.get("score", 0))
    rows = ranking(db, db["users"], field)
    above = sum(1 for r in rows if r["result"] > score)
    return rows[max(above - 5, 0):above + 6]


def get_friends_ranking(db, query, body, headers):
    """The user and their friends, ranked among themselves."""
    field, user = fields(query)[0], user_by_id(db, query.get("user_id"))
    if user is None:
        return []
    group = [user] + [user_by_id(db, r["friend_id"]) for r in db["friends"] if r["user_id"] == user["id"]]
    group = [u for u in group if u is not None]
    return [ranking_row(group, u, field) for u in sorted(group, key=lambda u: (-u[field], u["id"]))]


def get_user_rank(db, query, body, headers):
    user = user_by_id(db, query.get("user_id"))
    return (404, {"error": "no such user"}) if user is None else {"rank": rank(db, user, fields(query)[0])}


def get_user_rank_record(db, query, body, headers):
    user = user_by_id(db, query.get("user_id"))
    return (404, {"error": "no such user"}) if user is None else {"rank": rank(db, user, fields(query)[1])}


def get_week_winners(db, query, body, headers):
    """The stored winners of the round; a round with none stored (the one that has just ended) gets
    the first three of the users' weekly scores or records."""
    kind = query.get("type", "score")
    field = kind + "_week"
    stored = sorted((w for w in db["week_winners"] if str(w["round"]) == query.get("round") and w["type"] == kind),
                    key=lambda w: w["rank"])
    if not stored:
        return ranking(db, db["users"], field)[:3]
    rows = []
    for w in stored:
        user = dict(user_by_id(db, w["user_id"]))
        user[field] = w.get("result", 0)
        rows.append(ranking_row(db["users"], user, field))
        rows[-1]["rank"] = w["rank"]
    return rows


# ---- notifications ----

def get_notifications(db, query, body, headers):
    """The notifications this user has not seen yet."""
    seen = {r["notification_id"] for r in db["notifications_seen"] if is_user(query.get("user_id"))(r)}
    return [n for n in db["notifications"] if n["id"] not in seen]


def submit_notification_seen(db, query, body, headers):
    user, notification_id = user_by_id(db, body.get("user_id")), int(body.get("notification_id", 0))
    if user is None:
        return {"success": False}
    db["notifications_seen"].append({"user_id": user["id"], "notification_id": notification_id, "time": now()})
    return {"success": True}


# ---- payments ----

def get_payments(db, query, body, headers):
    rows = []
    for p in db["payments"]:
        if is_user(query.get("user_id"))(p):
            sale = next((s for s in db["product_sales"] if s["id"] == p["product_sale_id"]), None)
            name = "" if sale is None else "%d %s" % (sale["value"], "سکه" if sale["type"] == "coin" else "الماس")
            rows.append(dict(p, product_name=name))
    return rows


def add_payment(db, query, body, headers):
    if user_by_id(db, body.get("user_id")) is None:
        return {"success": False}
    add(db, "payments", {"user_id": int(body["user_id"]), "product_sale_id": int(body.get("product_sale_id", 0)),
                         "price": int(body.get("price", 0)), "token": body.get("token") or "",
                         "success": int(body.get("success", 0)), "time": now()})
    return {"success": True}


# ---- gift codes: accepted once for each user; MainActivity credits what they give ----

def submit_gift_code(db, query, body, headers):
    user = user_by_id(db, body.get("user_id"))
    code = next((c for c in db["gift_codes"] if c["code"] == body.get("code")), None)
    if user is None or code is None:
        return {"success": False, "message": "کد هدیه وارد شده معتبر نیست"}
    if any(r["user_id"] == user["id"] and r["gift_code_id"] == code["id"] for r in db["gift_code_uses"]):
        return {"success": False, "message": "این کد هدیه را قبلا استفاده کرده اید"}
    db["gift_code_uses"].append({"user_id": user["id"], "gift_code_id": code["id"], "time": now()})
    return {"success": True, "type": code["type"], "value": code["value"], "message": "کد هدیه با موفقیت ثبت شد"}


# ---- firebase ----

def update_user_firebase(db, query, body, headers):
    user = user_by_id(db, body.get("user_id"))
    if user is None:
        return {"success": False}
    user["fb_token"] = body.get("fb_token") or ""
    return {"success": True}


def send_push(db, query, body, headers):
    if not isinstance((body or {}).get("data"), dict) or not body["data"].get("type"):
        return 400, {"error": "a data message with a type is required"}
    push = add(db, "pushes", {"to": body.get("to") or "", "data": body["data"], "time": now()})
    print("push to %r: %s" % (push["to"], push["data"]), flush=True)
    return {"success": True}


ROUTES = {
    "/app/GetAppData.php": get_app_data,
    "/banned/IsUserBanned.php": is_user_banned,
    "/banned/SubmitBannedDescription.php": submit_banned_description,
    "/achievement/GetAchievements.php": get_achievements,
    "/achievement/GetAchievementsByUserId.php": get_achievements_by_user_id,
    "/achievement/AddAchievement.php": add_achievement,
    "/area/GetAreas.php": get_areas,
    "/honor/GetHonors.php": get_honors,
    "/friend/GetFriends.php": get_friends,
    "/friend/AddFriend.php": add_friend,
    "/friend/RemoveFriend.php": remove_friend,
    "/game_request/GetGameRequests.php": get_game_requests,
    "/game_request/GetSelfGameRequests.php": get_self_game_requests,
    "/game_request/SubmitGameRequest.php": submit_game_request,
    "/game_request/UpdateGameRequest.php": update_game_request,
    "/ranking/GetTopRanking.php": get_top_ranking,
    "/ranking/GetRecordRanking.php": get_record_ranking,
    "/ranking/GetNearMeRanking.php": get_near_me_ranking,
    "/ranking/GetFriendsRanking.php": get_friends_ranking,
    "/ranking/GetUserRank.php": get_user_rank,
    "/ranking/GetUserRankRecord.php": get_user_rank_record,
    "/ranking/GetWeekWinners.php": get_week_winners,
    "/notification/GetNotifications.php": get_notifications,
    "/notification/SubmitNotificationSeen.php": submit_notification_seen,
    "/payment/GetPayments.php": get_payments,
    "/payment/AddPayment.php": add_payment,
    "/gift_code/SubmitGiftCode.php": submit_gift_code,
    "/firebase/UpdateUserFirebase.php": update_user_firebase,
    "/firebase/SendPush.php": send_push,
}
