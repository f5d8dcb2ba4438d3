#!/usr/bin/env python3
"""Stand-in for the app's backend (BASEAPI https://www.app.example/ and the other placeholder hosts the code names),
written from the app's callers (src/main/java/com/belsafen) and ../shared/api.md, not from any published server.
Python 3 standard library only. Routes by PATH whatever the host; merges query and form/multipart parameters; answers
API calls with HTTP 200 and a JSON envelope {"status": ..., "msg": ...}. State lives in SQLite in the state dir;
the catalogue comes from data.json. Money and licences stay closed: vip_active always refuses, orders stay unpaid
until POST /pays/notify (the WeChat-pay stand-in's notice), withdrawals only queue against the commission balance.

Usage: python3 server.py [port] [state_dir]   (or env PORT, STATE_DIR; defaults 8765, stubs/server/state)
Env: SMS_LOG (default stubs/server/sms.log), TOKEN_TTL seconds (default 7 days), VERBOSE=1 logs requests.
"""
import hashlib, html, io, json, os, re, secrets, sqlite3, struct, sys, threading, time, traceback, zipfile, zlib
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("PORT", "8765"))
STATE = sys.argv[2] if len(sys.argv) > 2 else os.environ.get("STATE_DIR", os.path.join(HERE, "state"))
SMS_LOG = os.environ.get("SMS_LOG", os.path.join(HERE, "sms.log"))
TOKEN_TTL = int(os.environ.get("TOKEN_TTL", str(7 * 86400)))
CODE_TTL = 600
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
BASE = DATA["base"]
COURSES = {c["id"]: c for c in DATA["courses"]}
MEDIAS = {m["id"]: dict(m, course=c) for c in DATA["courses"] for m in c["medias"]}
BOOKS = {b["id"]: b for b in DATA["books"]}
STORIES = {s["id"]: s for s in DATA["stories"]}
CATES = {c["id"]: c for c in DATA["cates"] + DATA["music_cates"]}
SUBJECTS = {s["id"]: s for s in DATA["subjects"]}
PLANS = {p["years"]: p for p in DATA["vip"]["plans"]}
LOCK = threading.Lock()

SCHEMA = """
create table if not exists users(uid integer primary key autoincrement, phone text unique, pwd_hash text default '',
  salt text default '', token text default '', nickname text default '', avatar text default '', email text default '',
  sex text default '', birthday text default '', career text default '', marriage text default '',
  interest text default '', vip_start integer default 0, vip_end integer default 0,
  wx_openid text default '', wx_unionid text default '', wx_nickname text default '', wx_avatar text default '',
  inviter integer default 0, balance integer default 0, phone_check_at integer default 0, share_seen integer default 0,
  created_at text);
create table if not exists tokens(token text primary key, uid integer, state text, created integer);
create table if not exists sms_codes(id integer primary key autoincrement, phone text, code text, created integer,
  used integer default 0);
create table if not exists wx_codes(code text primary key, openid text, unionid text, nickname text, avatar text,
  created integer, used integer default 0);
create table if not exists comments(id integer primary key autoincrement, kind text, cid integer, uid integer,
  content text, created_at text);
create table if not exists likes(uid integer, kind text, cid integer, primary key(uid, kind, cid));
create table if not exists collections(id integer primary key autoincrement, uid integer, kind text, cid integer,
  unique(uid, kind, cid));
create table if not exists events(id integer primary key autoincrement, uid integer, kind text, cid integer,
  type text, created_at text);
create table if not exists messages(id integer primary key autoincrement, uid integer, title text, body text,
  created_at text, is_read integer default 0);
create table if not exists orders(id integer primary key autoincrement, uid integer, kind text, years integer,
  amount integer, prepay_id text unique, paid integer default 0, paid_at text default '', passwd text default '',
  created_at text);
create table if not exists feedback(id integer primary key autoincrement, uid integer, content text,
  information text, image_ids text, created_at text);
create table if not exists files(key text primary key, size integer, created_at text);
create table if not exists withdrawals(id integer primary key autoincrement, uid integer, amount integer, name text,
  channel text, status text, created_at text);
create table if not exists commissions(id integer primary key autoincrement, uid integer, from_uid integer,
  order_id integer, amount integer, created_at text);
"""


def now():
    return int(time.time())


def stamp(t=None, fmt="%Y-%m-%d %H:%M:%S"):
    return time.strftime(fmt, time.localtime(now() if t is None else t))


def yuan(fen):
    return "%.2f" % (fen / 100.0)


def to_int(v, default=0):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default


class Fail(Exception):
    """A "fail" reply; msg is a string unless the endpoint needs another shape."""
    def __init__(self, msg):
        self.msg = msg


class Raw:
    def __init__(self, body, ctype="text/html; charset=utf-8", code=200):
        self.body, self.ctype, self.code = body, ctype, code


def q(sql, *args):
    return db.execute(sql, args).fetchall()


def q1(sql, *args):
    return db.execute(sql, args).fetchone()


# ---------------------------------------------------------------- accounts and sessions

def hash_pwd(pwd, salt):
    return hashlib.pbkdf2_hmac("sha256", pwd.encode(), salt.encode(), 20000).hex()


def check_pwd_rule(pwd):
    if not re.fullmatch(r"[A-Za-z0-9]{6,12}", pwd or ""):
        raise Fail("密码须为6-12位字母或数字")


def check_phone_rule(phone):
    if not re.fullmatch(r"1\d{10}", phone or ""):
        raise Fail("手机号码格式不正确")


def set_pwd(uid, pwd):
    salt = secrets.token_hex(8)
    db.execute("update users set pwd_hash=?, salt=? where uid=?", (hash_pwd(pwd, salt), salt, uid))


def use_code(phone, code):
    row = q1("select id from sms_codes where phone=? and code=? and used=0 and created>=? order by id desc limit 1",
             phone or "", code or "", now() - CODE_TTL)
    if not row:
        raise Fail("验证码错误或已过期")
    db.execute("update sms_codes set used=1 where id=?", (row["id"],))


def new_user(**cols):
    cols.setdefault("created_at", stamp())
    keys = sorted(cols)
    cur = db.execute("insert into users(%s) values(%s)" % (",".join(keys), ",".join("?" * len(keys))),
                     [cols[k] for k in keys])
    uid = cur.lastrowid
    if not cols.get("nickname"):
        db.execute("update users set nickname=? where uid=?", ("用户%d" % uid, uid))
    w = DATA["welcome"]
    db.execute("insert into messages(uid, title, body, created_at) values(?,?,?,?)", (uid, w["title"], w["desc"], stamp()))
    return uid


def user(uid):
    return q1("select * from users where uid=?", to_int(uid, -1))


def is_vip(u):
    return 1 if u is not None and u["vip_end"] > now() else 0


def start_session(uid):
    """A new sign-in replaces the user's live tokens: they answer status "1" (logged in on another device)."""
    db.execute("update tokens set state='replaced' where uid=? and state='live'", (uid,))
    tok = secrets.token_hex(16)
    db.execute("insert into tokens values(?,?,?,?)", (tok, uid, "live", now()))
    db.execute("update users set token=? where uid=?", (tok, uid))
    return tok


def session_reply(uid):
    tok = start_session(uid)
    return {"uid": str(uid), "token": tok, "is_vip": is_vip(user(uid))}


def auth(p):
    """(user, "ok") for a live token, else (None, "1") for a replaced one, (None, "2") for a wrong/stale one."""
    tok = p.get("token", "")
    row = q1("select * from tokens where token=?", tok) if tok else None
    if row is None:
        return None, "2"
    if row["state"] == "replaced":
        return None, "1"
    if row["state"] == "live" and row["created"] + TOKEN_TTL < now():
        db.execute("update tokens set state='expired' where token=?", (tok,))
        return None, "2"
    if row["state"] != "live" or (p.get("uid") and p.get("uid") != str(row["uid"])):
        return None, "2"
    return user(row["uid"]), "ok"


def viewer(p):
    """Optional sign-in: no token = anonymous with "ok"; a bad token = anonymous with its "1"/"2" status."""
    return (None, "ok") if not p.get("token") else auth(p)


ROUTES = []


def route(pattern):
    def deco(f):
        ROUTES.append((re.compile(pattern + "$"), f))
        return f
    return deco


@route(r"user/sms")
def h_sms(p, m):
    phone = p.get("phone", "")
    check_phone_rule(phone)
    code = "%06d" % secrets.randbelow(10 ** 6)
    db.execute("insert into sms_codes(phone, code, created) values(?,?,?)", (phone, code, now()))
    with open(SMS_LOG, "a", encoding="utf-8") as f:
        f.write("%s %s\n" % (phone, code))
    return "ok", "验证码已发送"


@route(r"user/login")
def h_login(p, m):
    u = q1("select * from users where phone=?", p.get("phone", ""))
    if u is None or not u["pwd_hash"] or hash_pwd(p.get("pwd", ""), u["salt"]) != u["pwd_hash"]:
        raise Fail("手机号或密码错误")
    return "ok", session_reply(u["uid"])


@route(r"user/reg")
def h_reg(p, m):
    phone, pwd = p.get("phone", ""), p.get("pwd", "")
    check_phone_rule(phone)
    check_pwd_rule(pwd)
    owner = q1("select * from users where phone=?", phone)
    if p.get("uid"):  # WeChat mode: bind a phone to the account third_login created
        w = user(p["uid"])
        if w is None or w["phone"] or not (w["wx_openid"] or w["wx_unionid"]):
            raise Fail("账号不存在或已绑定手机号")
        use_code(phone, p.get("code"))
        if owner is None:
            db.execute("update users set phone=? where uid=?", (phone, w["uid"]))
            set_pwd(w["uid"], pwd)
            return "ok", session_reply(w["uid"])
        if owner["wx_openid"] or owner["wx_unionid"]:
            raise Fail("该手机号已绑定其他微信")
        db.execute("update users set wx_openid=?, wx_unionid=?, wx_nickname=?, wx_avatar=? where uid=?",
                   (w["wx_openid"], w["wx_unionid"], w["wx_nickname"], w["wx_avatar"], owner["uid"]))
        for t in ("users", "tokens", "messages"):
            db.execute("delete from %s where uid=?" % t, (w["uid"],))
        return "ok", session_reply(owner["uid"])
    if owner is not None:
        raise Fail("该手机号已注册")
    use_code(phone, p.get("code"))
    inviter = user(p.get("invite_uid"))
    uid = new_user(phone=phone, inviter=inviter["uid"] if inviter else 0)
    set_pwd(uid, pwd)
    return "ok", session_reply(uid)


@route(r"user/forgetpwd")
def h_forgetpwd(p, m):
    # The caller may be signed out (it forgot its password), so the token it sends is not checked.
    u = q1("select * from users where phone=?", p.get("phone", ""))
    if u is None:
        raise Fail("该手机号未注册")
    check_pwd_rule(p.get("pwd"))
    use_code(u["phone"], p.get("code"))
    set_pwd(u["uid"], p["pwd"])
    return "ok", "密码修改成功"


@route(r"user/third_login")
def h_third_login(p, m):
    try:
        info = json.loads(p.get("userinfo", ""))
    except ValueError:
        info = None
    if not isinstance(info, dict) or not (info.get("openid") or info.get("unionid")):
        raise Fail("微信授权信息无效")
    oid, unid = str(info.get("openid", "")), str(info.get("unionid", ""))
    u = (unid and q1("select * from users where wx_unionid=?", unid)) or (oid and q1("select * from users where wx_openid=?", oid))
    nick, avatar = str(info.get("nickname", "")), str(info.get("headimgurl", ""))
    if u:
        uid = u["uid"]
        db.execute("update users set wx_nickname=?, wx_avatar=? where uid=?", (nick, avatar, uid))
    else:
        uid = new_user(wx_openid=oid, wx_unionid=unid, wx_nickname=nick, wx_avatar=avatar, nickname=nick, avatar=avatar)
    r = session_reply(uid)
    r["is_phone"] = "1" if user(uid)["phone"] else "0"
    return "ok", r


@route(r"user/refush_token")
def h_refresh(p, m):
    """Renews a session that expired by age; a live, replaced, logged-out or absent session is not renewed."""
    u = user(p.get("uid"))
    row = u and q1("select * from tokens where token=?", u["token"])
    if not row or row["state"] not in ("live", "expired"):
        raise Fail("请重新登录")
    if row["state"] == "live" and row["created"] + TOKEN_TTL >= now():
        raise Fail("登录状态有效")
    tok = secrets.token_hex(16)
    db.execute("update tokens set state='expired' where token=?", (row["token"],))
    db.execute("insert into tokens values(?,?,?,?)", (tok, u["uid"], "live", now()))
    db.execute("update users set token=? where uid=?", (tok, u["uid"]))
    return "ok", {"token": tok, "is_vip": is_vip(u)}


@route(r"user/logout")
def h_logout(p, m):
    # Ends the session the token names, if any; a stale token has nothing left to end.
    db.execute("update tokens set state='out' where token=? and state='live'", (p.get("token", ""),))
    return "ok", "退出成功"


@route(r"api/v2/user/logoutAccount")
def h_delete_account(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效"
    uid = u["uid"]
    for t in ("users", "tokens", "comments", "likes", "collections", "messages", "feedback", "withdrawals"):
        db.execute("delete from %s where uid=?" % t, (uid,))
    return "ok", "注销成功"


@route(r"user/checkphone")
def h_checkphone(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效"
    if not u["phone"] or p.get("mobile") != u["phone"]:
        raise Fail("手机号与当前账号不一致")
    use_code(u["phone"], p.get("code"))
    db.execute("update users set phone_check_at=? where uid=?", (now(), u["uid"]))
    return "ok", "验证成功"


def edit_pwd(u, p):
    if hash_pwd(p.get("password", ""), u["salt"]) != u["pwd_hash"]:
        raise Fail("原密码错误")
    check_pwd_rule(p.get("password_new"))
    set_pwd(u["uid"], p["password_new"])
    db.execute("update tokens set state='out' where uid=? and state='live'", (u["uid"],))
    return "密码修改成功"


def edit_phone(u, p):
    phone = p.get("mobile", "")
    check_phone_rule(phone)
    if u["phone"] and u["phone_check_at"] + 1800 < now():
        raise Fail("请先验证原手机号")
    other = q1("select uid from users where phone=?", phone)
    if other and other["uid"] != u["uid"]:
        raise Fail("该手机号已被其他账号绑定")
    use_code(phone, p.get("code"))
    db.execute("update users set phone=?, phone_check_at=0 where uid=?", (phone, u["uid"]))
    return "绑定成功"


def edit_wx(u, p):
    row = q1("select * from wx_codes where code=? and used=0 and created>=?", p.get("code", ""), now() - CODE_TTL)
    if not row:
        raise Fail("验证码错误或已过期")
    other = q1("select uid from users where uid<>? and ((wx_openid<>'' and wx_openid=?) or (wx_unionid<>'' and wx_unionid=?))",
               u["uid"], row["openid"], row["unionid"])
    if other:
        raise Fail("该微信已绑定其他账号")
    db.execute("update wx_codes set used=1 where code=?", (row["code"],))
    db.execute("update users set wx_openid=?, wx_unionid=?, wx_nickname=?, wx_avatar=? where uid=?",
               (row["openid"], row["unionid"], row["nickname"], row["avatar"], u["uid"]))
    return "绑定成功"


def edit_field(col, key, rule, err):
    def f(u, p):
        v = p.get(key, "").strip()
        if not re.fullmatch(rule, v):
            raise Fail(err)
        db.execute("update users set %s=? where uid=?" % col, (v, u["uid"]))
        return "修改成功"
    return f


def edit_info(u, p):
    v = {k: p.get(k, "") for k in ("sex", "birthday", "career", "marriage", "intrest")}
    if v["sex"] not in ("", "1", "2") or v["marriage"] not in ("", "1", "2"):
        raise Fail("资料格式不正确")
    db.execute("update users set sex=?, birthday=?, career=?, marriage=?, interest=? where uid=?",
               (v["sex"], v["birthday"], v["career"], v["marriage"], v["intrest"], u["uid"]))
    return "修改成功"


EDITS = {"pwd": edit_pwd, "phone": edit_phone, "wx_code": edit_wx, "info": edit_info,
         "email": edit_field("email", "email", r"[^@\s]+@[^@\s]+\.[^@\s]+", "邮箱格式不正确"),
         "name": edit_field("nickname", "nickname", r"\S.{0,19}", "昵称须为1-20个字"),
         "headerimg": edit_field("avatar", "avatar", r"\S{1,500}", "头像地址无效")}


@route(r"api/editinfo")
def h_editinfo(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效，请重试"
    if p.get("type") not in EDITS:
        raise Fail("不支持的修改类型")
    return "ok", EDITS[p["type"]](u, p)


@route(r"wx/bind_code")
def h_wx_code(p, m):
    """The WeChat official-account stand-in: it hands a WeChat user the code that api/editinfo type=wx_code takes."""
    if not (p.get("openid") or p.get("unionid")):
        raise Fail("缺少openid")
    code = "%06d" % secrets.randbelow(10 ** 6)
    db.execute("insert or replace into wx_codes values(?,?,?,?,?,?,0)", (code, p.get("openid", ""), p.get("unionid", ""),
               p.get("nickname", ""), p.get("headimgurl", ""), now()))
    return "ok", {"code": code}


def rank_name(u):
    return DATA["vip"]["rank_vip"] if is_vip(u) else DATA["vip"]["rank_user"]


@route(r"api/member")
def h_member(p, m):
    if not p.get("token"):  # signed out: no profile, so the My tab keeps its "请点击登录" look
        raise Fail("请先登录")
    u, st = auth(p)
    info = dict.fromkeys(("nickname", "mobile", "email", "sex", "birthday", "career", "marriage", "intrest", "avatar",
                          "rank_name"), "")
    info.update(recommend_name="无", vip=0)
    if u is not None:
        inv = user(u["inviter"])
        info.update(nickname=u["nickname"], mobile=u["phone"] or "", email=u["email"], sex=u["sex"],
                    birthday=u["birthday"], career=u["career"], marriage=u["marriage"], intrest=u["interest"],
                    avatar=u["avatar"], rank_name=rank_name(u), recommend_name=inv["nickname"] if inv else "无",
                    vip=is_vip(u))
    return st, {"info": info}


@route(r"api/about")
def h_about(p, m):
    return "ok", {"info": DATA["about"]}


@route(r"api/v2/androidVersion")
def h_version(p, m):
    v = DATA["app_version"]
    key = lambda s: [to_int(x) for x in re.findall(r"\d+", s or "")] or [0]
    new = key(p.get("clientVersion")) < key(v["latest"])
    return "ok", {"hasNew": 1 if new else 0, "versionText": v["text"] if new else "", "downloadApk": v["apk"] if new else ""}


@route(r"api/v2/feedback/add")
def h_feedback(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效，请重试"
    content = p.get("content", "").strip()
    if not content:
        raise Fail("请输入反馈内容")
    db.execute("insert into feedback(uid, content, information, image_ids, created_at) values(?,?,?,?,?)",
               (u["uid"], content[:1000], p.get("information", ""), p.get("image_ids", ""), stamp()))
    return "ok", "反馈成功"


def page_html(title, body):
    return Raw("<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head><body><h3>%s</h3>%s</body></html>"
               % (html.escape(title), html.escape(title), body))


@route(r"api/v2/feedback/list")
def h_feedback_list(p, m):
    rows = q("select * from feedback where uid=? order by id desc", to_int(p.get("uid"), -1))
    items = "".join("<li>%s<br><small>%s</small></li>" % (html.escape(r["content"]), r["created_at"]) for r in rows)
    return page_html("我的反馈", "<ul>%s</ul>" % items if rows else "<p>暂无反馈</p>")


# ---------------------------------------------------------------- catalogue helpers

def paged(items, p, default_num=10):
    n = to_int(p.get("page_num", default_num), 0)
    if n <= 0:
        return items
    pg = max(1, to_int(p.get("page", 1), 1))
    return items[(pg - 1) * n: pg * n]


def cate_ids(p):
    """The category filter; "" or 0 (the 全部 list's load-more sends "0") means all categories."""
    return {to_int(x) for x in str(p.get("cate_ids", "")).split(",") if x.strip()} - {0}


def liked(u, kind, cid):
    return u is not None and q1("select 1 from likes where uid=? and kind=? and cid=?", u["uid"], kind, cid) is not None


def collected(u, kind, cid):
    return u is not None and q1("select 1 from collections where uid=? and kind=? and cid=?", u["uid"], kind, cid) is not None


def full(u, url):
    """Full-length media go to VIP viewers only; everyone else gets the trial URL fields alone."""
    return url if is_vip(u) else ""


def course_item(c):
    return {"id": c["id"], "title": c["title"], "thumbnail": c["thumbnail"], "author": c["author"], "desc": c["desc"],
            "unscramble": c["unscramble"], "docer": c["docer"], "cate_name": CATES[c["cate_id"]]["name"],
            "media_total": len(c["medias"])}


def book_item(b):
    return {"id": b["id"], "title": b["title"], "thumbnail": b["thumbnail"], "author": b["author"], "desc": b["desc"],
            "unscramble": b["unscramble"], "add_time": b["created_at"], "mp3_duration": b["mp3_duration"],
            "try_mp3_duration": b["try_mp3_duration"], "cate_name": CATES[b["cate_id"]]["name"]}


def story_counts(sid):
    c = lambda sql: q1(sql, sid)[0]
    return {"comment": c("select count(*) from comments where kind='music' and cid=?"),
            "zan": c("select count(*) from likes where kind='music' and cid=?"),
            "collection": c("select count(*) from collections where kind='music' and cid=?"),
            "share": c("select count(*) from events where kind='music' and type='fenxiang' and cid=?")}


def story_item(s, u=None):
    return {"id": s["id"], "title": s["title"], "thumbnail": s["thumbnail"], "author": s["author"], "docer": s["docer"],
            "desc": s["desc"], "unscramble": s["unscramble"], "mp3_duration": s["mp3_duration"],
            "try_mp3_duration": s["try_mp3_duration"], "mp3": full(u, s["mp3"]), "mp3_try": s["mp3_try"]}


def cate_head(ids):
    c = CATES.get(min(ids)) if ids else None
    return {"id": c["id"], "name": c["name"], "logo": c["logo"]} if c else {"id": 0, "name": "全部", "logo": ""}


def find_course(cid):
    cid = to_int(cid, -1)
    return COURSES.get(cid) or (MEDIAS[cid]["course"] if cid in MEDIAS else None)


# ---------------------------------------------------------------- home, courses, books

@route(r"api/v4/home")
def h_home(p, m):
    h = DATA["home"]
    books = [COURSES[i] for i in h["books"]]
    return "ok", {"banners": h["banners"],
                  "books": [course_item(c) for c in books],
                  "musics": [story_item(STORIES[i]) for i in h["musics"]],
                  "hot": [course_item(COURSES[i]) for i in h["hot"]],
                  "keywords": [{"name": k} for k in h["keywords"]]}


@route(r"api/v4/book/detail/(\d+)")
def h_course_detail(p, m):
    u, st = viewer(p)
    c = COURSES.get(int(m.group(1)))
    if c is None:
        raise Fail("课程不存在")
    medias = [{"id": x["id"], "num": x["num"], "title": x["title"], "mp3_duration": x["mp3_duration"],
               "try_mp3_duration": x["try_mp3_duration"], "is_try_mp3": x["is_try_mp3"], "is_try_mp4": x["is_try_mp4"],
               "mp3": full(u, x["mp3"]), "mp3_try": x["mp3_try"], "mp4": full(u, x["mp4"]), "mp4_try": x["mp4_try"]}
              for x in c["medias"]]
    msg = course_item(c)
    msg.update(book_intro=c["book_intro"], book_desc=c["book_desc"], created_at=c["created_at"], medias=medias,
               mp3_num=len(medias), mp4_num=sum(1 for x in c["medias"] if x["mp4"]),
               isCollected=1 if collected(u, "course", c["id"]) else 0)
    return st, msg


@route(r"api/v4/book/by_cate")
def h_course_by_cate(p, m):
    ids = cate_ids(p)
    items = [course_item(c) for c in DATA["courses"] if not ids or c["cate_id"] in ids]
    return "ok", {"cate": cate_head(ids), "data": paged(items, p)}


@route(r"api/v4/search")
def h_search(p, m):
    kw = p.get("q", "").strip().lower()
    items = [course_item(c) for c in DATA["courses"] if kw and kw in c["title"].lower()]
    return "ok", {"data": paged(items, p)}


@route(r"api/v2/storys")
def h_storys(p, m):
    return "ok", {"storys": paged([story_item(s) for s in DATA["stories"]], p)}


@route(r"api/v2/book/all")
def h_book_all(p, m):
    return "ok", {"data": paged([book_item(b) for b in DATA["books"]], p)}


@route(r"api/v2/book/by_cate")
def h_book_by_cate(p, m):
    ids = cate_ids(p)
    items = [book_item(b) for b in DATA["books"] if not ids or b["cate_id"] in ids]
    return "ok", {"cate": cate_head(ids), "data": paged(items, p)}


@route(r"api/v2/book")
def h_book_home(p, m):
    d = DATA["v2_book"]
    return "ok", {"banners": d["banners"], "hot": [book_item(BOOKS[i]) for i in d["hot"]],
                  "cates": [{"id": c["id"], "name": c["name"]} for c in DATA["cates"]],
                  "data": paged([book_item(b) for b in DATA["books"]], p)}


def subject_head(s):
    return {"id": s["id"], "name": s["name"], "desc": s["desc"], "logo": s["logo"], "logo_a": s["logo_a"], "start": s["start"]}


@route(r"api/v3/book")
def h_book_v3(p, m):
    d = DATA["v3_book"]
    cates = [{"id": c["id"], "name": c["name"], "child": [book_item(b) for b in DATA["books"] if b["cate_id"] == c["id"]][:d["per_cate"]]}
             for c in DATA["cates"]]
    return "ok", {"banners": d["banners"], "cates": cates, "hot": [book_item(BOOKS[i]) for i in d["hot"]],
                  "subjects": [subject_head(s) for s in DATA["subjects"]]}


@route(r"api/v3/subject_book/(\d+)")
def h_subject_book(p, m):
    s = SUBJECTS.get(int(m.group(1)))
    if s is None:
        raise Fail("专题不存在")
    return "ok", {"subject": dict(subject_head(s), contents=[book_item(BOOKS[i]) for i in s["book_ids"]])}


@route(r"api/v2/book/(\d+)")
def h_book_detail(p, m):
    """An old-style book, or a course media (VideoPlaybackActivity asks with a media id)."""
    u, st = viewer(p)
    i = int(m.group(1))
    if i in BOOKS:
        b = BOOKS[i]
        msg = {k: b[k] for k in ("title", "desc", "thumbnail", "author", "unscramble", "created_at", "recommend",
                                 "mp3_duration", "try_mp3_duration", "mp3_try", "mp4_try")}
        msg.update(mp3=full(u, b["mp3"]), mp4=full(u, b["mp4"]))
    elif i in MEDIAS:
        x = MEDIAS[i]
        c = x["course"]
        msg = {"title": x["title"], "desc": c["desc"], "thumbnail": c["thumbnail"], "author": c["author"],
               "unscramble": c["unscramble"], "created_at": c["created_at"], "recommend": c["book_intro"],
               "mp3_duration": x["mp3_duration"], "try_mp3_duration": x["try_mp3_duration"], "mp3_try": x["mp3_try"],
               "mp4_try": x["mp4_try"], "mp3": full(u, x["mp3"]), "mp4": full(u, x["mp4"])}
    else:
        raise Fail("内容不存在")
    msg.update(id=str(i), isZan=liked(u, "book", i), isCollected=collected(u, "book", i))
    return st, msg


# ---------------------------------------------------------------- stories ("music")

def story_or_fail(i):
    s = STORIES.get(to_int(i, -1))
    if s is None:
        raise Fail("内容不存在")
    return s


def story_detail(p, m):
    u, st = viewer(p)
    s = story_or_fail(m.group(1))
    msg = story_item(s, u)
    msg.update(recommend=s["recommend"], isZan=liked(u, "music", s["id"]), isCollected=collected(u, "music", s["id"]))
    return st, msg


route(r"api/v2/music/(\d+)")(story_detail)
route(r"api/music/(\d+)")(story_detail)


@route(r"api/v2/music")
def h_music_home(p, m):
    s = DATA["stories"]
    return "ok", {"newest": story_item(s[-1]), "data": paged([story_item(x) for x in s], p),
                  "recommend": [story_item(x) for x in s[:6]],
                  "cates": [{"id": c["id"], "name": c["name"]} for c in DATA["music_cates"]]}


@route(r"api/music")
def h_music_list(p, m):
    return "ok", {"data": paged([dict(story_item(x), **story_counts(x["id"])) for x in DATA["stories"]], p)}


@route(r"api/v3/music")
def h_music_v3(p, m):
    s = SUBJECTS[1]
    cates = [{"id": c["id"], "name": c["name"], "child": [story_item(x) for x in DATA["stories"] if x["cate_id"] == c["id"]]}
             for c in DATA["music_cates"]]
    return "ok", {"cates": cates, "subject": dict(subject_head(s), contents=[story_item(STORIES[i]) for i in s["music_ids"]])}


@route(r"api/v2/music/by_cate")
def h_music_by_cate(p, m):
    ids = cate_ids(p)
    if not ids:
        return "ok", {"cates": [{"id": c["id"], "name": c["name"]} for c in DATA["music_cates"]]}
    items = [story_item(x) for x in DATA["stories"] if x["cate_id"] in ids]
    return "ok", {"cate": cate_head(ids), "data": paged(items, p)}


@route(r"api/v2/music/by_sort")
def h_music_by_sort(p, m):
    s = DATA["stories"]
    if p.get("sort") == "collection":
        s = sorted(s, key=lambda x: -story_counts(x["id"])["collection"])
    else:
        s = sorted(s, key=lambda x: -x["id"])
    return "ok", {"data": paged([story_item(x) for x in s], p)}


@route(r"api/v3/subjects")
def h_subjects(p, m):
    return "ok", {"list": [subject_head(s) for s in DATA["subjects"]]}


@route(r"api/v3/subject/(\d+)")
def h_subject(p, m):
    s = SUBJECTS.get(int(m.group(1)))
    if s is None:
        raise Fail("专题不存在")
    return "ok", {"subject": dict(subject_head(s), contents=[story_item(STORIES[i]) for i in s["music_ids"]])}


# ---------------------------------------------------------------- comments, likes, collections, counts

def content_exists(kind, cid):
    return (cid in BOOKS or cid in MEDIAS) if kind == "book" else cid in STORIES


def comment_item(r, u):
    a = user(r["uid"])
    return {"id": r["id"], "content": r["content"], "created_at": r["created_at"],
            "zan": q1("select count(*) from likes where kind='comment' and cid=?", r["id"])[0],
            "judgeZan": liked(u, "comment", r["id"]),
            "comment_user_info": {"nickname": a["nickname"] if a else "已注销", "avatar": a["avatar"] if a else ""}}


def comment_list(kind):
    def h(p, m):
        u, st = viewer(p)
        cid = to_int(p.get("cid"), -1)
        rows = q("select * from comments where kind=? and cid=? order by id desc", kind, cid)
        items = [comment_item(r, u) for r in rows]
        hot = sorted([c for c in items if c["zan"] > 0], key=lambda c: -c["zan"])[:3]
        return st, {"hotComment": hot, "data": paged(items, p)}
    return h


def comment_add(kind):
    def h(p, m):
        u, st = auth(p)
        if u is None:
            return st, "登录已失效，请重试"
        cid, text = to_int(p.get("cid"), -1), p.get("content", "").strip()
        if not content_exists(kind, cid):
            raise Fail("内容不存在")
        if not 0 < len(text) <= 100:
            raise Fail("评论内容须为1-100个字")
        db.execute("insert into comments(kind, cid, uid, content, created_at) values(?,?,?,?,?)",
                   (kind, cid, u["uid"], text, stamp()))
        return "ok", "评论成功"
    return h


route(r"api/book_comment")(comment_list("book"))
route(r"api/music_comment")(comment_list("music"))
route(r"api/add_book_comment")(comment_add("book"))
route(r"api/add_music_comment")(comment_add("music"))


def toggle(table, u, kind, cid):
    """Flips the row; True when it is now on."""
    if q1("select 1 from %s where uid=? and kind=? and cid=?" % table, u["uid"], kind, cid):
        db.execute("delete from %s where uid=? and kind=? and cid=?" % table, (u["uid"], kind, cid))
        return False
    db.execute("insert into %s(uid, kind, cid) values(?,?,?)" % table, (u["uid"], kind, cid))
    return True


def counter(kind):
    """api/bookCount and api/musicCount: xiazai / dianzan / shoucang / fenxiang on a content, or comment likes."""
    def h(p, m):
        u, st = auth(p)
        if u is None:
            return st, {"msg": "登录已失效，请重试"}
        t = p.get("type", "")
        if t == "comment":
            cid = to_int(p.get("comment_id"), -1)
            if not q1("select 1 from comments where id=?", cid):
                raise Fail("评论不存在")
            return "ok", {"msg": "点赞成功" if toggle("likes", u, "comment", cid) else "取消点赞"}
        cid = to_int(p.get("content_id"), -1)
        if not content_exists(kind, cid):
            raise Fail("内容不存在")
        if t == "dianzan":
            return "ok", {"msg": "点赞成功" if toggle("likes", u, kind, cid) else "取消点赞"}
        if t == "shoucang":
            return "ok", {"msg": "收藏成功" if toggle("collections", u, kind, cid) else "取消收藏成功"}
        if t == "xiazai" and not is_vip(u):
            raise Fail("开通会员后才能下载")
        if t not in ("xiazai", "fenxiang"):
            raise Fail("不支持的操作")
        db.execute("insert into events(uid, kind, cid, type, created_at) values(?,?,?,?,?)", (u["uid"], kind, cid, t, stamp()))
        return "ok", {"msg": "下载成功" if t == "xiazai" else "分享成功"}
    return h


route(r"api/bookCount")(counter("book"))
route(r"api/musicCount")(counter("music"))


@route(r"api/v4/collection_book/add")
def h_collect_course(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效，请重试"
    c = find_course(p.get("cid"))
    if c is None:
        raise Fail("课程不存在")
    return "ok", "收藏成功" if toggle("collections", u, "course", c["id"]) else "取消收藏成功"


@route(r"api/v4/collection")
def h_my_collection(p, m):
    u, st = auth(p)
    if u is None:
        return st, {"data": []}
    kind = "course" if p.get("type") == "book" else "music"
    rows = q("select cid from collections where uid=? and kind=? order by id desc", u["uid"], kind)
    data = []
    for r in rows:
        if kind == "course" and r["cid"] in COURSES:
            data.append({"cid": r["cid"], "type": "book", "info": course_item(COURSES[r["cid"]])})
        elif kind == "music" and r["cid"] in STORIES:
            data.append({"cid": r["cid"], "type": "music", "info": story_item(STORIES[r["cid"]])})
    return "ok", {"data": paged(data, p)}


@route(r"api/collection")
def h_old_collection(p, m):
    u, st = auth(p)
    if u is None:
        return st, {"data": []}
    data = []
    for r in q("select kind, cid from collections where uid=? and kind in ('book','music') order by id desc", u["uid"]):
        src = STORIES.get(r["cid"]) if r["kind"] == "music" else (BOOKS.get(r["cid"]) or MEDIAS.get(r["cid"]))
        info = {"thumbnail": src.get("thumbnail", src.get("course", {}).get("thumbnail", "")), "title": src["title"],
                "desc": src.get("desc", "")} if src else None
        data.append({"cid": r["cid"], "type": r["kind"], "info": info})
    return "ok", {"data": paged(data, p)}


# ---------------------------------------------------------------- VIP, orders, gift keys

@route(r"api/vip_info")
def h_vip_info(p, m):
    u, st = auth(p)
    v = is_vip(u)
    return st, {"is_vip": v, "start_time": stamp(u["vip_start"], "%Y-%m-%d") if v else "",
                "end_time": stamp(u["vip_end"], "%Y-%m-%d") if v else "", "nickname": u["nickname"] if u else "",
                "rank_name": rank_name(u), "info": DATA["vip"]["info"]}


@route(r"api/v2/activity_1111")
def h_plans(p, m):
    return "ok", {"list": [{"title": x["title"], "vip_years": x["years"]} for x in DATA["vip"]["plans"]]}


def new_order(u, kind, years):
    plan = PLANS.get(to_int(years))
    if plan is None:
        raise Fail("请选择会员套餐")
    prepay = "wx" + secrets.token_hex(14)
    cur = db.execute("insert into orders(uid, kind, years, amount, prepay_id, created_at) values(?,?,?,?,?,?)",
                     (u["uid"], kind, plan["years"], plan["price"], prepay, stamp()))
    msg = {"appid": "WX_PAY_APP_ID_PLACEHOLDER", "partnerid": "MCH_ID_PLACEHOLDER", "prepayid": prepay,
           "noncestr": secrets.token_hex(16), "timestamp": now(), "package": "Sign=WXPay"}
    signed = "&".join("%s=%s" % (k, msg[k]) for k in sorted(msg))
    msg["sign"] = hashlib.md5(signed.encode()).hexdigest().upper()
    return cur.lastrowid, msg


@route(r"pays/app_pay")
def h_app_pay(p, m):
    u, st = auth(p)
    if u is None:
        raise Fail("登录已失效，请重新登录")
    _, msg = new_order(u, "vip", p.get("vip_years"))
    msg["timestamp"] = str(msg["timestamp"])
    return "ok", msg


@route(r"api/v2/vip_send")
def h_vip_send(p, m):
    u, st = auth(p)
    if u is None:
        raise Fail("登录已失效，请重新登录")
    oid, msg = new_order(u, "gift", p.get("vip_years"))
    msg["order_id"] = oid
    return "ok", msg


@route(r"pays/notify")
def h_pay_notify(p, m):
    """The WeChat-pay stand-in reports a paid prepay_id: VIP orders extend the buyer's VIP, gift orders get a key."""
    o = q1("select * from orders where prepay_id=?", p.get("prepay_id", ""))
    if o is None:
        raise Fail("订单不存在")
    if o["paid"]:
        return "ok", "订单已支付"
    u = user(o["uid"])
    if u is None:
        raise Fail("用户不存在")
    db.execute("update orders set paid=1, paid_at=? where id=?", (stamp(), o["id"]))
    plan = "%d年会员" % o["years"]
    if o["kind"] == "vip":
        start = max(now(), u["vip_end"])
        db.execute("update users set vip_start=?, vip_end=? where uid=?",
                   (u["vip_start"] if is_vip(u) else now(), start + o["years"] * 365 * 86400, u["uid"]))
        note = ("开通会员成功", "您已成功开通%s。" % plan)
    else:
        db.execute("update orders set passwd=? where id=?", ("".join(secrets.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(12)), o["id"]))
        note = ("赠送会员购买成功", "您购买的%s激活码已生成，可在赠送记录中查看。" % plan)
    db.execute("insert into messages(uid, title, body, created_at) values(?,?,?,?)", (u["uid"], note[0], note[1], stamp()))
    if u["inviter"] and user(u["inviter"]):
        amount = int(o["amount"] * DATA["vip"]["commission_rate"])
        db.execute("insert into commissions(uid, from_uid, order_id, amount, created_at) values(?,?,?,?,?)",
                   (u["inviter"], u["uid"], o["id"], amount, stamp()))
        db.execute("update users set balance=balance+? where uid=?", (amount, u["inviter"]))
    return "ok", "支付成功"


@route(r"api/v2/vip_getpasswd")
def h_getpasswd(p, m):
    o = q1("select * from orders where id=? and uid=? and kind='gift'", to_int(p.get("order_no"), -1), to_int(p.get("uid"), -1))
    if o is None:
        raise Fail("订单不存在")
    if not o["paid"]:
        raise Fail("订单未支付")
    return "ok", {"passwd": o["passwd"]}


@route(r"api/v2/vip_send_list")
def h_send_list(p, m):
    rows = q("select * from orders where uid=? and kind='gift' and paid=1 order by id desc", to_int(p.get("uid"), -1))
    return "ok", {"list": [{"passwd": r["passwd"], "payed_time": r["paid_at"], "status_text": "未激活", "active_user": ""}
                           for r in rows]}


@route(r"api/v2/vip_active")
def h_vip_active(p, m):
    raise Fail({"msg": "激活失败，该激活码无法使用"})  # the licence stand-in always refuses


# ---------------------------------------------------------------- promotion, commissions, withdrawals

def commission_rows(uid):
    return [{"nickname": (user(r["from_uid"]) or {"nickname": "已注销"})["nickname"],
             "member_type": "开通会员" if r["kind"] == "vip" else "赠送会员", "member_money": yuan(r["amount"]),
             "add_time": r["created_at"]}
            for r in q("select c.*, o.kind from commissions c left join orders o on o.id=c.order_id where c.uid=? order by c.id desc", uid)]


def withdrawal_rows(uid):
    return [{"status_name": r["status"], "member_money": yuan(r["amount"]), "add_time": r["created_at"]}
            for r in q("select * from withdrawals where uid=? order by id desc", uid)]


def invitee_rows(uid):
    return [{"nickname": r["nickname"], "created_at": r["created_at"], "is_vip": bool(is_vip(r))}
            for r in q("select * from users where inviter=? order by uid desc", uid)]


def withdraw(u, money, name, channel):
    fen = int(round(float(money) * 100)) if re.fullmatch(r"\d+(\.\d{1,2})?", money or "") else 0
    if fen <= 0:
        raise Fail("请选择提现金额")
    if channel == "wechat" and fen not in [x * 100 for x in DATA["cash"]["options"]]:
        raise Fail("请选择提现金额")
    if channel == "wechat" and not (u["wx_openid"] or u["wx_unionid"]):
        raise Fail("请先绑定微信")
    if fen > u["balance"]:
        raise Fail("余额不足")
    db.execute("update users set balance=balance-? where uid=?", (fen, u["uid"]))
    db.execute("insert into withdrawals(uid, amount, name, channel, status, created_at) values(?,?,?,?,?,?)",
               (u["uid"], fen, name, channel, "审核中", stamp()))
    return "提现申请已提交，等待审核"


@route(r"api/v2/share")
def h_share(p, m):
    u, st = auth(p)
    show = 1 if u is not None and not u["share_seen"] else 0
    if u is not None:
        db.execute("update users set share_seen=1 where uid=?", (u["uid"],))
    # a member (VIP) promotes as a headmaster (level 1), everyone else as an ordinary member (level 4)
    return st, {"is_show": show, "leavel_id": 1 if u is not None and is_vip(u) else 4, "pics": DATA["share_pics"]}


@route(r"api/v2/user/account")
def h_my_account(p, m):
    u, st = auth(p)
    if u is None:
        return st, {"money": "0.00", "cash_logs": []}
    logs = ["%s 获得佣金 ¥%s" % (r["nickname"], r["member_money"]) for r in commission_rows(u["uid"])]
    logs += ["提现 ¥%s %s" % (r["member_money"], r["status_name"]) for r in withdrawal_rows(u["uid"])]
    return "ok", {"money": yuan(u["balance"]), "cash_logs": [{"note": n} for n in logs]}


def listing(rows_of):
    def h(p, m):  # the callers send page="10" or page="page": the whole list is answered
        u, st = auth(p)
        rows = rows_of(u["uid"]) if u else []
        if u and not rows:  # the callers show their empty view on a "fail"
            raise Fail("暂无记录")
        return st, {"data": rows}
    return h


route(r"api/v2/user/bonus")(listing(commission_rows))
route(r"api/v2/user/below_line")(listing(invitee_rows))
route(r"api/v2/user/cashlogs")(listing(withdrawal_rows))


@route(r"user/below_line")
def h_below_line_v1(p, m):
    u, st = auth(p)
    return st, invitee_rows(u["uid"]) if u else []


@route(r"user/msg_lists")
def h_msg_lists(p, m):
    u, st = auth(p)
    rows = q("select * from messages where uid=? order by id desc", u["uid"]) if u else []
    return st, [{"id": r["id"], "title": r["title"], "desc": r["body"], "created_at": r["created_at"], "is_read": r["is_read"]}
                for r in rows]


@route(r"user/msg_delete")
def h_msg_delete(p, m):
    cur = db.execute("delete from messages where id=? and uid=?", (to_int(p.get("id"), -1), to_int(p.get("uid"), -1)))
    if not cur.rowcount:
        raise Fail("删除失败")
    return "ok", "删除成功"


@route(r"app/messagedetails\.html")
def h_msg_page(p, m):
    r = q1("select * from messages where id=? and uid=?", to_int(p.get("id"), -1), to_int(p.get("uid"), -1))
    if r is None:
        return page_html("消息详情", "<p>请登录后查看</p>")
    db.execute("update messages set is_read=1 where id=?", (r["id"],))
    return page_html(r["title"], "<p>%s</p><small>%s</small>" % (html.escape(r["body"]), r["created_at"]))


@route(r"api/v2/user/cash_detail")
def h_cash_detail(p, m):
    u, st = auth(p)
    return st, {"wechat_nickname": u["wx_nickname"] if u else "", "wechat_avatar": u["wx_avatar"] if u else "",
                "money": yuan(u["balance"]) if u else "0.00", "cash_intro": DATA["cash"]["intro"],
                "cash_money": [{"money": x} for x in DATA["cash"]["options"]]}


@route(r"pays/cash/mmpaymkttransfers")
def h_wx_withdraw(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效，请重试"
    return "ok", withdraw(u, p.get("money"), u["wx_nickname"], "wechat")


@route(r"pays/cash")
def h_withdraw(p, m):
    u, st = auth(p)
    if u is None:
        return st, "登录已失效，请重试"
    if not p.get("name", "").strip():
        raise Fail("请输入姓名")
    return "ok", withdraw(u, p.get("money"), p["name"].strip(), "manual")


@route(r"api/account")
def h_account(p, m):
    u, st = auth(p)
    if u is None:
        return st, {"money": "0.00", "yj_list": {"data": []}, "tx_list": {"data": []}}
    pg = p if to_int(p.get("page"), 0) > 0 else {"page_num": 0}
    return "ok", {"money": yuan(u["balance"]), "yj_list": {"data": paged(commission_rows(u["uid"]), pg)},
                  "tx_list": {"data": paged(withdrawal_rows(u["uid"]), pg)}}


# ---------------------------------------------------------------- uploads, files, pages

def safe_key(key):
    if not re.fullmatch(r"[A-Za-z0-9_.\-]+(/[A-Za-z0-9_.\-]+)*", key or "") or ".." in key or key.startswith("files/"):
        raise Fail("文件名无效")
    return key


@route(r"oss/upload")
def h_upload(p, m):
    key, f = safe_key(p.get("key")), p.get("_files", {}).get("file")
    if not f or len(f) > 10 * 2 ** 20:
        raise Fail("文件无效")
    path = os.path.join(STATE, "uploads", key)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as out:
        out.write(f)
    db.execute("insert or replace into files(key, size, created_at) values(?,?,?)", (key, len(f), stamp()))
    return "ok", {"url": BASE + key}


def article(p, m):
    cid, kind = to_int(p.get("cid"), -1), p.get("type")
    x = STORIES.get(cid) if kind == "music" else (BOOKS.get(cid) or COURSES.get(cid) or MEDIAS.get(cid))
    if x is None:
        return page_html("文稿", "<p>内容不存在</p>")
    return page_html(x["title"], "<p>%s</p>" % html.escape(x.get("desc") or x.get("course", {}).get("book_desc", "")))


route(r"(?:\w+/)*article\.html")(article)
route(r"(?:\w+/)*sharecontent\.html")(lambda p, m: article(dict(p, cid=p.get("id", "")), m))
route(r"(?:\w+/)*(%s)" % "|".join(re.escape(k) for k in DATA["pages"]))(
    lambda p, m: page_html(DATA["pages"][m.group(1)], "<p>%s</p>" % DATA["pages"][m.group(1)]))

MEDIA_TYPES = {".mp3": "audio/mpeg", ".mp4": "video/mp4", ".png": "image/png", ".jpg": "image/jpeg",
               ".apk": "application/vnd.android.package-archive"}


# Placeholder image colours by the kind the file name gives: banners, covers, story covers, logos, posters; others grey.
COLOURS = (("banner", "E8772E"), ("book", "2E6FC0"), ("course", "2E6FC0"), ("story", "8E44AD"), ("cate", "27AE60"),
           ("subject", "27AE60"), ("share", "C0392B"))


def placeholder(ext, name=""):
    """Tiny well-formed files: silent MPEG frames, an ftyp box, an 8x8 PNG of one opaque colour, a one-entry zip."""
    if ext == ".mp3":
        return (b"\xff\xfb\x90\x00" + b"\x00" * 413) * 8
    if ext == ".mp4":
        return struct.pack(">I", 20) + b"ftypisom" + struct.pack(">I", 512) + b"isom"
    if ext in (".png", ".jpg"):  # Glide and Fresco sniff the bytes, not the name
        rgb = bytes.fromhex(next((c for kind, c in COLOURS if kind in name), "7F8C8D"))
        chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 8, 8, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress((b"\x00" + rgb * 8) * 8)) + chunk(b"IEND", b""))
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        z.writestr("placeholder.txt", "placeholder package")
    return buf.getvalue()


def make_media():
    """Writes a placeholder for every catalogue URL on the BASEAPI host into the store dir."""
    for url in set(re.findall(r'"(%s[^"]+)"' % re.escape(BASE), json.dumps(DATA))):
        rel = url[len(BASE):]
        ext = os.path.splitext(rel)[1]
        if ext in MEDIA_TYPES:
            path = os.path.join(STATE, "media", rel)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            if not os.path.exists(path):
                with open(path, "wb") as f:
                    f.write(placeholder(ext, os.path.basename(rel)))


def find_file(rel):
    for d in ("media", "uploads"):
        root = os.path.realpath(os.path.join(STATE, d))
        path = os.path.realpath(os.path.join(root, rel))
        if path.startswith(root + os.sep) and os.path.isfile(path):
            return path
    return None


# ---------------------------------------------------------------- HTTP

def parse_request(handler):
    u = urlsplit(handler.path)
    path, query = u.path.lstrip("/"), u.query
    if "&" in path.rsplit("/", 1)[-1]:  # ".../api/v2/book/12&token=abc": the tail is a query
        path, tail = path.split("&", 1)
        query = tail + ("&" + query if query else "")
    path = unquote(path)
    params = {}
    for k, v in parse_qsl(query, keep_blank_values=True):
        params.setdefault(k, v)
    n = int(handler.headers.get("Content-Length") or 0)
    body = handler.rfile.read(n) if n else b""
    if "chunked" in handler.headers.get("Transfer-Encoding", ""):
        while True:
            size = int(handler.rfile.readline().split(b";")[0].strip() or b"0", 16)
            body += handler.rfile.read(size)
            handler.rfile.readline()
            if not size:
                break
    ctype = handler.headers.get("Content-Type", "")
    if ctype.startswith("multipart/form-data"):
        msg = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if name:
                data = part.get_payload(decode=True) or b""
                params.setdefault("_files", {}).setdefault(name, data)
                if part.get_filename() is None:
                    params.setdefault(name, data.decode("utf-8", "replace"))
    elif body:
        for k, v in parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True):
            params.setdefault(k, v)
    return path, params


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if os.environ.get("VERBOSE"):
            sys.stderr.write("%s\n" % (fmt % args))

    def send(self, code, ctype, body, extra=()):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def handle_any(self):
        path, p = parse_request(self)
        for rx, f in ROUTES:
            mt = rx.match(path)
            if mt:
                with LOCK:
                    try:
                        with db:
                            out = f(p, mt)
                    except Fail as e:
                        out = ("fail", e.msg)
                    except Exception:
                        traceback.print_exc()
                        return self.send(500, "text/plain", b"server error")
                if isinstance(out, Raw):
                    return self.send(out.code, out.ctype, out.body.encode())
                body = json.dumps({"status": out[0], "msg": out[1]}, ensure_ascii=False).encode()
                return self.send(200, "application/json; charset=utf-8", body)
        fpath = find_file(path) if self.command in ("GET", "HEAD") else None
        if fpath:
            return self.send_file(fpath)
        if os.path.splitext(path)[1]:
            return self.send(404, "text/plain", b"not found")
        body = json.dumps({"status": "fail", "msg": "接口不存在: /" + path}, ensure_ascii=False).encode()
        self.send(200, "application/json; charset=utf-8", body)

    def send_file(self, fpath):
        data = open(fpath, "rb").read()
        ctype = MEDIA_TYPES.get(os.path.splitext(fpath)[1], "application/octet-stream")
        rng = re.fullmatch(r"bytes=(\d*)-(\d*)", self.headers.get("Range", ""))
        if rng and data and (rng.group(1) or rng.group(2)):
            a, b = rng.group(1), rng.group(2)
            start = int(a) if a else max(0, len(data) - int(b))
            end = min(int(b), len(data) - 1) if a and b else len(data) - 1
            if start >= len(data) or start > end:
                return self.send(416, ctype, b"", [("Content-Range", "bytes */%d" % len(data))])
            return self.send(206, ctype, data[start:end + 1],
                             [("Content-Range", "bytes %d-%d/%d" % (start, end, len(data))), ("Accept-Ranges", "bytes")])
        self.send(200, ctype, data, [("Accept-Ranges", "bytes")])

    do_GET = do_POST = do_HEAD = handle_any


def main():
    global db
    os.makedirs(STATE, exist_ok=True)
    db = sqlite3.connect(os.path.join(STATE, "store.db"), check_same_thread=False)
    db.row_factory = sqlite3.Row
    db.executescript(SCHEMA)
    make_media()
    srv = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("server stand-in listening on http://127.0.0.1:%d (state %s)" % (srv.server_address[1], STATE), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
