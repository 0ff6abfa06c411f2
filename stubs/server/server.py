"""Stand-in for Accord's game server and for the SMS gateway (not the real services).

Serves on 127.0.0.1 (default port 8765, the port of app_url and sms_url in res/values/strings.xml)
what the app's ApiService classes call, answered from state kept in memory and seeded from
seed.json beside this file, or from the file of --seed. Start: python3 stubs/server/server.py [--port N] [--seed FILE]

Route modules: each name in MODULES is a module beside this file with a ROUTES dict
{"/path": handler}; a key ending in "*" matches every path that starts with the rest. A module
may define seed(db), run once at start. A handler is handler(db, query, body, headers), where
query holds the URL's parameters and the path under "_path" and body is the parsed JSON or None;
it returns a JSON value (sent 200), bytes (sent as an image), or a tuple (status_code, value).
Methods are not told apart, as with the server's .php scripts. GET /_state?key=NAME returns
db[NAME] so that a test can see what the stand-in received.
"""
import argparse
import importlib
import json
import os
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

MODULES = ["accounts", "game", "social"]
HERE = os.path.dirname(os.path.abspath(__file__))

db = {}
routes = {}
lock = threading.Lock()


def load(seed_path):
    with open(seed_path, encoding="utf-8") as f:
        db.update(json.load(f))
    sys.path.insert(0, HERE)
    for name in MODULES:
        module = importlib.import_module(name)
        routes.update(module.ROUTES)
        if hasattr(module, "seed"):
            module.seed(db)
    routes["/_state"] = lambda db, query, body, headers: db.get(query.get("key"))


def find(path):
    if path in routes:
        return routes[path]
    prefixes = [k for k in routes if k.endswith("*") and path.startswith(k[:-1])]
    return routes[max(prefixes, key=len)] if prefixes else None


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        url = urlsplit(self.path)
        handler = find(url.path)
        if handler is None:
            return self.send(404, {"error": "no such path: " + url.path})
        query = dict(parse_qsl(url.query, keep_blank_values=True))
        query["_path"] = url.path
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            body = json.loads(raw.decode("utf-8")) if raw.strip() else None
        except ValueError:
            return self.send(400, {"error": "body is not JSON"})
        try:
            with lock:
                result = handler(db, query, body, self.headers)
        except Exception:
            traceback.print_exc()
            return self.send(500, {"error": "server error"})
        if isinstance(result, tuple):
            self.send(*result)
        else:
            self.send(200, result)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def send(self, status, value):
        if isinstance(value, bytes):
            data = value
            kind = "image/png" if value.startswith(b"\x89PNG") else "image/jpeg"
        else:
            data = json.dumps(value, ensure_ascii=False).encode("utf-8")
            kind = "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for Accord's game server and SMS gateway")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    args = parser.parse_args()
    port = args.port
    sys.stdout.reconfigure(encoding="utf-8")
    load(args.seed)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Accord server stand-in on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
