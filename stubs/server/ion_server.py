# Stand-in for the ION sign-in service (OAuth 2.0 authorization server and the Mingle user-detail
# call) that the app's ION setup points at: it signs users in against the EAM server stand-in's own
# credentials, issues codes and tokens per sign-in, and tells the EAM server stand-in whose a token is.
"""Stand-in for the ION sign-in service. eam_server.py runs it in its own process:

    python3 stubs/server/eam_server.py PORT ION_PORT

serves the authorization server over HTTPS at https://127.0.0.1:ION_PORT/<tenant>/ (a certificate
for 127.0.0.1 made by openssl at start), the app's QR setting "pu":
  as/authorization.oauth2   GET: the sign-in page; POST user and password: redirect to redirect_uri
                            with a code (or error=access_denied when the user cancels)
  as/token.oauth2           POST grant_type=authorization_code (code) or refresh_token
  as/revoke_token.oauth2    POST token: the grant ends, its access tokens with it
and on the EAM server's port (the ION API host, QR setting "iu") the user-detail call
  GET /<tenant>/Mingle/SocialService.Svc/User/Detail  (Authorization: Bearer <access token>)
The EAM server stand-in accepts /<tenant>/EAM/APIServices calls whose token user_of knows.
"""

import html
import json
import os
import re
import secrets
import shutil
import ssl
import subprocess
import sys
import tempfile
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

AUTHORIZE_PATH = re.compile(r"^/([^/]+)/as/authorization\.oauth2$")
TOKEN_PATH = re.compile(r"^/([^/]+)/as/token\.oauth2$")
REVOKE_PATH = re.compile(r"^/([^/]+)/as/revoke_token\.oauth2$")
USER_DETAIL_PATH = re.compile(r"^/([^/]+)/Mingle/SocialService\.Svc/User/Detail$")
# The EAM server's web services behind the ION API host
API_PATH = re.compile(r"^/([^/]+)/EAM/APIServices$")

CODE_SECONDS = 300
ACCESS_SECONDS = 3600

db = None
lock = None
codes = {}      # code -> {user, client, redirect, tenant, expires}
grants = {}     # refresh token -> {user, client, tenant}
access = {}     # access token -> {refresh, expires}


def log(message):
    sys.stderr.write("[ion] %s\n" % message)
    sys.stderr.flush()


def json_reply(status, value):
    return status, "application/json", json.dumps(value).encode("utf-8")


def bearer(authorization):
    if authorization and authorization.lower().startswith("bearer "):
        return authorization[7:].strip()
    return None


def user_of(authorization, tenant):
    """The user an access token was issued to, for this tenant; None for an unknown, expired or
    revoked token."""
    with lock:
        token = access.get(bearer(authorization))
        if token is None or token["expires"] < time.time():
            return None
        grant = grants.get(token["refresh"])
        if grant is None or grant["tenant"] != tenant:
            return None
        return grant["user"]


def user_detail(path, authorization):
    """The Mingle user-detail call: the signed-in user's e-mail address (its personnel record)."""
    match = USER_DETAIL_PATH.match(path)
    user = user_of(authorization, match.group(1))
    if user is None:
        return json_reply(401, {"error": "unauthorized"})
    with lock:
        row = db.execute("SELECT PER_EMAILADDRESS FROM R5PERSONNEL WHERE upper(PER_USER) = ? "
                         "AND PER_EMAILADDRESS IS NOT NULL", (user,)).fetchone()
    detail = {"Email": row[0]} if row else {}
    return json_reply(200, {"UserDetailList": [detail], "ErrorList": []})


def sign_in_page(query, message):
    body = ("<html><body><form method=\"post\" action=\"?%s\">%s<input name=\"username\">"
            "<input name=\"password\" type=\"password\"><button>Sign in</button>"
            "<button name=\"cancel\" value=\"1\">Cancel</button></form></body></html>"
            % (html.escape(query), "<p>%s</p>" % html.escape(message) if message else ""))
    return 200, "text/html; charset=utf-8", body.encode("utf-8")


def with_query(url, values):
    return url + ("&" if "?" in url else "?") + urllib.parse.urlencode(values)


def authorize(tenant, query, form):
    """The authorization page: shows the sign-in form; a POST of the form signs the user in
    against the EAM server's credentials and redirects to redirect_uri with a new code."""
    params = {k: v[0] for k, v in urllib.parse.parse_qs(query).items()}
    client, redirect = params.get("client_id"), params.get("redirect_uri")
    if params.get("response_type") != "code" or not client or not redirect:
        return 400, "text/plain", b"response_type=code, client_id and redirect_uri are needed"
    if form is None:
        return sign_in_page(query, None)
    if form.get("cancel"):
        return 302, with_query(redirect, {"error": "access_denied", "error_description": "Sign-in cancelled"})
    user = (form.get("username") or "").upper()
    with lock:
        row = db.execute("SELECT CRD_PASSWORD FROM SRV_CREDENTIALS WHERE upper(CRD_USER) = ?", (user,)).fetchone()
        if row is None or row[0] != form.get("password"):
            return sign_in_page(query, "Invalid user or password.")
        code = secrets.token_urlsafe(24)
        codes[code] = {"user": user, "client": client, "redirect": redirect, "tenant": tenant,
                       "expires": time.time() + CODE_SECONDS}
    log("%s signed in for %s, code issued" % (user, client))
    return 302, with_query(redirect, {"code": code})


def issue(refresh):
    token = secrets.token_urlsafe(32)
    access[token] = {"refresh": refresh, "expires": time.time() + ACCESS_SECONDS}
    return json_reply(200, {"access_token": token, "token_type": "Bearer", "expires_in": ACCESS_SECONDS,
                            "refresh_token": refresh})


def drop_access(refresh):
    for token in [t for t, v in access.items() if v["refresh"] == refresh]:
        del access[token]


def token(tenant, form):
    """authorization_code: a code, once, by the client and redirect it was issued for;
    refresh_token: a new access token of the grant, the one before it no longer valid."""
    client = form.get("client_id")
    with lock:
        if form.get("grant_type") == "authorization_code":
            code = codes.pop(form.get("code"), None)
            if code is None or code["expires"] < time.time() or code["client"] != client \
                    or code["redirect"] != form.get("redirect_uri") or code["tenant"] != tenant:
                return json_reply(400, {"error": "invalid_grant"})
            refresh = secrets.token_urlsafe(32)
            grants[refresh] = {"user": code["user"], "client": client, "tenant": tenant}
            log("tokens issued to %s" % code["user"])
            return issue(refresh)
        if form.get("grant_type") == "refresh_token":
            refresh = form.get("refresh_token")
            grant = grants.get(refresh)
            if grant is None or grant["client"] != client or grant["tenant"] != tenant:
                return json_reply(400, {"error": "invalid_grant"})
            drop_access(refresh)
            log("access token refreshed for %s" % grant["user"])
            return issue(refresh)
    return json_reply(400, {"error": "unsupported_grant_type"})


def revoke(tenant, form):
    """A refresh token ends its grant and the grant's access tokens; an access token ends alone.
    An unknown token is no error (RFC 7009)."""
    value = form.get("token")
    with lock:
        refresh = value if value in grants else access.get(value, {}).get("refresh")
        grant = grants.get(refresh)
        if grant is not None and (grant["client"] != form.get("client_id") or grant["tenant"] != tenant):
            return json_reply(400, {"error": "unauthorized_client"})
        if value in grants:
            del grants[value]
            drop_access(value)
            log("grant of %s revoked" % grant["user"])
        else:
            access.pop(value, None)
    return 200, "application/json", b"{}"


class Handler(BaseHTTPRequestHandler):
    server_version = "IONStandIn/1.0"

    def do_GET(self):
        path, _, query = self.path.partition("?")
        match = AUTHORIZE_PATH.match(path)
        self.reply(authorize(match.group(1), query, None) if match else (404, "text/plain", b"Not found"))

    def do_POST(self):
        path, _, query = self.path.partition("?")
        data = self.rfile.read(int(self.headers.get("Content-Length") or "0")).decode("utf-8")
        form = {k: v[0] for k, v in urllib.parse.parse_qs(data, keep_blank_values=True).items()}
        for pattern, action in ((AUTHORIZE_PATH, lambda t: authorize(t, query, form)),
                                (TOKEN_PATH, lambda t: token(t, form)), (REVOKE_PATH, lambda t: revoke(t, form))):
            match = pattern.match(path)
            if match:
                self.reply(action(match.group(1)))
                return
        self.reply((404, "text/plain", b"Not found"))

    def reply(self, result):
        if result[0] == 302:
            self.send_response(302)
            self.send_header("Location", result[1])
            self.send_header("Content-Length", "0")
            self.end_headers()
            return
        status, content_type, body = result
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        log("%s %s" % (self.address_string(), fmt % args))


def start(database, database_lock, port):
    """Uses the EAM server's database (its credentials and personnel) under its lock; with a port,
    serves the authorization server there over HTTPS in a thread of its own."""
    global db, lock
    db, lock = database, database_lock
    if port is None:
        return
    folder = tempfile.mkdtemp(prefix="ion-stand-in-")
    cert, key = os.path.join(folder, "cert.pem"), os.path.join(folder, "key.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1",
                    "-nodes", "-keyout", key, "-out", cert, "-days", "2", "-subj", "/CN=127.0.0.1",
                    "-addext", "subjectAltName=IP:127.0.0.1"], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    shutil.rmtree(folder)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    log("serving on https://127.0.0.1:%d/<tenant>/as/" % port)
