"""Routes of the game-server stand-in (server.py) for the app's UserApiService, StatisticApiService,
ShopApiService and UserQuizApiService, the SMS gateway stand-in behind sms_url, and /uploads/...
"""
import base64
import json
import random
import re
import string
import struct
import zlib
from datetime import datetime, timedelta

TIME = "%Y-%m-%d %H:%M"
PHONE = re.compile(r"09\d{9}")
EMAIL = re.compile(r"[^@\s]+@[^@\s]+\.[^@\s]+")
NO_PRODUCTS = json.dumps({"score": {"id": None}, "xp": {"id": None}})


def seed(db):
    for table in ("sms", "sales", "user_quizzes", "record_games"):
        db.setdefault(table, [])
    db.setdefault("avatars", {})


def now():
    return datetime.now().strftime(TIME)


def user_by_id(db, user_id):
    return next((u for u in db["users"] if str(u["id"]) == str(user_id)), None)


def user_by(db, field, value):
    return next((u for u in db["users"] if u[field] == value), None)


def rank(db, user, field):
    return 1 + sum(1 for u in db["users"] if u[field] > user[field])


def expire_products(user):
    """Empties a booster slot once its limit_day days since it was bought have passed."""
    products = json.loads(user["active_products"])
    for kind, slot in products.items():
        if slot.get("id") is not None and slot.get("bought"):
            end = datetime.strptime(slot["bought"], TIME) + timedelta(days=slot["detail"]["limit_day"])
            if end < datetime.now():
                products[kind] = {"id": None}
    user["active_products"] = json.dumps(products, ensure_ascii=False)


# ---- user ----

def sign_in(db, query, body, headers):
    user = next((u for u in db["users"] if body.get("user") in (u["username"], u["phone_number"])
                 and u["password"] == body.get("password")), None)
    if user is None:
        return {"success": False}
    user["device"] = body.get("device", "")
    expire_products(user)
    return user


def sign_up(db, query, body, headers):
    phone, username = body.get("phone_number", ""), body.get("username", "")
    password = body.get("password", "")
    email = body.get("email") or phone + "@app-maker.example"
    if not (phone and username and password) or user_by(db, "phone_number", phone) \
            or user_by(db, "username", username) or user_by(db, "email", email):
        return {"success": False}
    code = "".join(random.choices(string.ascii_uppercase + string.digits, k=6))
    while user_by(db, "self_invite_code", code):
        code = "".join(random.choices(string.ascii_uppercase + string.digits, k=6))
    user = {"id": max((u["id"] for u in db["users"]), default=0) + 1, "phone_number": phone,
            "username": username, "password": password, "gender": body.get("gender", ""), "email": email,
            "xp": 0, "coin": 500, "gem": 10, "score": 0, "score_week": 0, "record": 0, "record_week": 0,
            "energy": 5, "heart": 3, "avatar_url": None, "self_invite_code": code, "used_invite_code": None,
            "active_products": NO_PRODUCTS, "fb_token": body.get("fb_token", ""),
            "device": body.get("device", "")}
    db["users"].append(user)
    return user


def validate(field, pattern):
    def handler(db, query, body, headers):
        value = body.get(field, "")
        return {"isDuplicate": user_by(db, field, value) is not None,
                "isValidate": bool(pattern.fullmatch(value))}
    return handler


def validate_username(db, query, body, headers):
    return {"isDuplicate": user_by(db, "username", body.get("username", "")) is not None}


def change_password_by(field):
    def handler(db, query, body, headers):
        user, password = user_by(db, field, body.get(field)), body.get("password", "")
        if user is None or not password:
            return {"success": False, "is_previous_password": False}
        if user["password"] == password:
            return {"success": False, "is_previous_password": True}
        user["password"] = password
        return {"success": True, "is_previous_password": False}
    return handler


def save_user_image(db, query, body, headers):
    user = user_by_id(db, body.get("id"))
    try:
        image = base64.b64decode(body.get("base64_img", ""))
    except ValueError:
        image = b""
    if user is None or not image:
        return {"success": False}
    db["avatars"][str(user["id"])] = base64.b64encode(image).decode()
    user["avatar_url"] = "/uploads/avatars/%d.jpg" % user["id"]
    return {"success": True}


def update(*fields):
    """Sets each field to the body's absolute new_<field> value."""
    def handler(db, query, body, headers):
        user = user_by_id(db, body.get("id"))
        if user is None:
            return {"success": False}
        for field in fields:
            user[field] = int(body["new_" + field])
        return {"success": True}
    return handler


def update_used_invite_code(db, query, body, headers):
    user = user_by_id(db, body.get("id"))
    owner = user_by(db, "self_invite_code", body.get("used_invite_code"))
    if user is None or owner is None or owner is user:
        return {"success": False, "err": "not_exist"}
    if user["used_invite_code"]:
        return {"success": False, "err": "already_used"}
    user["used_invite_code"] = owner["self_invite_code"]
    return {"success": True}


def update_active_products(db, query, body, headers):
    """Fills the bought time and detail of the product that the app put in the slot of ?type=."""
    user, kind = user_by_id(db, body.get("id")), query.get("type")
    products = json.loads(body["products"])
    slot_id = (products.get(kind) or {}).get("id")
    product = next((p for p in db["products"] if p["id"] == slot_id and p["type"] == kind), None)
    if user is None or (product is None and slot_id is not None):
        return 400, {"error": "no such user or product"}
    if product is not None:
        products[kind] = {"id": product["id"], "bought": now(),
                          "detail": {"value": product["value"], "limit_day": product["limit_day"]}}
    user["active_products"] = json.dumps(products, ensure_ascii=False)
    return {"products": user["active_products"]}


def update_unique(field):
    def handler(db, query, body, headers):
        user, value = user_by_id(db, body.get("user_id")), body.get("new_" + field, "")
        if user is None or not value:
            return {"success": False}
        other = user_by(db, field, value)
        if other is not None and other is not user:
            return {"isDuplicate": True}
        user[field] = value
        return {"success": True}
    return handler


def update_password(db, query, body, headers):
    user = user_by_id(db, body.get("user_id"))
    if user is None or not body.get("new_password"):
        return {"success": False}
    user["password"] = body["new_password"]
    return {"success": True}


# ---- statistic ----

def get_statistic(db, query, body, headers):
    user = user_by_id(db, query.get("user_id"))
    if user is None:
        return 404, {"error": "no such user"}
    uid = user["id"]
    finished = [g for g in db.get("games", []) if g.get("status") in (8, -2)
                and uid in (g.get("player1_id"), g.get("player2_id"))]
    game_ids = {g.get("id") for g in finished}
    answers = [a for a in db.get("answers", []) if a.get("game_id") in game_ids and a.get("player_id") == uid]
    correct = sum(1 for a in answers if a.get("is_correct") == 1)
    won = sum(1 for g in finished if g.get("winner_id") == uid)
    draw = sum(1 for g in finished if g.get("winner_id") == -1)
    bought = sum(1 for s in db["sales"] if s["user_id"] == uid) \
        + sum(1 for p in db.get("payments", []) if p.get("user_id") == uid and p.get("success") == 1)
    wins = [(w.get("type"), w.get("rank")) for w in db.get("week_winners", []) if w.get("user_id") == uid]
    honors = {kind + "_" + name: wins.count((kind, place)) for kind in ("score", "record")
              for place, name in ((1, "first"), (2, "second"), (3, "third"))}
    return {
        "user": {"id": uid, "username": user["username"], "fb_token": user.get("fb_token", ""),
                 "avatar_url": user["avatar_url"], "score": user["score"], "xp": user["xp"],
                 "rank": rank(db, user, "score"), "rank_week": rank(db, user, "score_week"),
                 "gender": user["gender"], "product_buy": bought},
        "games": {"games_played": len(finished), "games_won": won, "games_lose": len(finished) - won - draw,
                  "games_draw": draw,
                  "games_correct_average": round(correct / len(finished), 2) if finished else 0,
                  "games_correct_percentage": correct * 100 // len(answers) if answers else 0,
                  "games_record_played": sum(1 for r in db["record_games"] if r["user_id"] == uid),
                  "games_record_best": user["record"]},
        "honors": honors,
    }


def get_record_statistic(db, query, body, headers):
    user = user_by_id(db, query.get("user_id"))
    if user is None:
        return 404, {"error": "no such user"}
    records = [r["record"] for r in db["record_games"] if r["user_id"] == user["id"]]
    return {"num": len(records), "last_record": records[-1] if records else 0,
            "best_record": user["record"], "best_record_week": user["record_week"],
            "rank": rank(db, user, "record"), "rank_week": rank(db, user, "record_week")}


# ---- shop ----

def by_type(table):
    return lambda db, query, body, headers: [row for row in db[table] if row["type"] == query.get("type")]


def add_sale(db, query, body, headers):
    if user_by_id(db, body.get("user_id")) is None:
        return {"success": False}
    db["sales"].append({"id": len(db["sales"]) + 1, "user_id": int(body["user_id"]), "type": body.get("type"),
                        "description": body.get("description"), "product_id": body.get("product_id"),
                        "time": now()})
    return {"success": True}


# ---- user quiz ----

def submit_user_quiz(db, query, body, headers):
    if user_by_id(db, body.get("user_id")) is None:
        return {"success": False}
    quiz = {key: body.get(key, "") for key in ("singer_name", "song_name", "song_text",
                                               "answer_1", "answer_2", "answer_3", "answer_4")}
    quiz.update(id=len(db["user_quizzes"]) + 1, user_id=int(body["user_id"]), status=0, time=now())
    db["user_quizzes"].append(quiz)
    return {"success": True}


def get_quizes_by_user_id(db, query, body, headers):
    """Status 0 under review, 1 approved, 2 rejected; -1 lists them all."""
    status = int(query.get("status", -1))
    return [q for q in db["user_quizzes"] if str(q["user_id"]) == query.get("user_id")
            and status in (-1, q["status"])]


# ---- SMS gateway stand-in ----

def send_sms(db, query, body, headers):
    if not (body or {}).get("to") or not body.get("text"):
        return 400, {"error": "to and text are required"}
    sent = []
    for number in body["to"]:
        message = {"id": len(db["sms"]) + 1, "from": body.get("from", ""), "to": number, "text": body["text"],
                   "time": now()}
        db["sms"].append(message)
        sent.append(message)
        print("SMS to %s: %s" % (number, body["text"]), flush=True)
    return sent


# ---- uploads ----

def solid_png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


PLACEHOLDER = solid_png(16, 16, (0x9e, 0x9e, 0x9e))


def uploads(db, query, body, headers):
    """Saved avatars under /uploads/avatars/{id}.jpg; one grey placeholder for every other picture."""
    avatar = re.fullmatch(r"/uploads/avatars/(\d+)\.jpg", query["_path"])
    if avatar is None:
        return PLACEHOLDER
    image = db["avatars"].get(avatar.group(1))
    return base64.b64decode(image) if image else (404, {"error": "no avatar"})


ROUTES = {
    "/user/SignIn.php": sign_in,
    "/user/SignUp.php": sign_up,
    "/user/ValidatePhoneNumber.php": validate("phone_number", PHONE),
    "/user/ValidateEmail.php": validate("email", EMAIL),
    "/user/ValidateUsername.php": validate_username,
    "/user/ChangePasswordByEmail.php": change_password_by("email"),
    "/user/ChangePasswordByPhoneNumber.php": change_password_by("phone_number"),
    "/user/SaveUserImage.php": save_user_image,
    "/user/UpdateCoin.php": update("coin"),
    "/user/UpdateGem.php": update("gem"),
    "/user/UpdateEnergy.php": update("energy"),
    "/user/UpdateHeart.php": update("heart"),
    "/user/UpdateScore.php": update("score", "score_week"),
    "/user/UpdateXp.php": update("xp"),
    "/user/UpdateUsedInviteCode.php": update_used_invite_code,
    "/user/UpdateActiveProducts.php": update_active_products,
    "/user/UpdateUsername.php": update_unique("username"),
    "/user/UpdateEmail.php": update_unique("email"),
    "/user/UpdatePassword.php": update_password,
    "/statistic/GetStatistic.php": get_statistic,
    "/statistic/GetRecordStatistic.php": get_record_statistic,
    "/shop/GetProducts.php": by_type("products"),
    "/shop/GetProductsSale.php": by_type("product_sales"),
    "/shop/AddSale.php": add_sale,
    "/user_quiz/SubmitUserQuiz.php": submit_user_quiz,
    "/user_quiz/GetQuizesByUserId.php": get_quizes_by_user_id,
    "/sms/v1/messages": send_sms,
    "/uploads/*": uploads,
}
