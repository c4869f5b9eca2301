#!/usr/bin/env python3
"""Stand-in for the forum server: the XML-RPC methods the app calls, on a small seeded forum
held in memory. Python 3 standard library only.

    python3 stubs/forum_server.py [PORT]    (0 or none: a free port; prints "port N" when ready)

The endpoint is http://127.0.0.1:PORT/xmlrpc. A login starts a cookie session. Text that a user
types arrives as bytes (base64).
"""
import http.cookies
import secrets
import sys
import threading
import xmlrpc.client
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer

USERS = {
    'alice': {'password': 'alice-pw', 'moderator': False, 'can_pm': True},
    'bob': {'password': 'bob-pw', 'moderator': False, 'can_pm': False},
    'mod': {'password': 'mod-pw', 'moderator': True, 'can_pm': True},
}
CONFIG = {'api_level': 3, 'reg_url': 'register.php', 'can_pm': True, 'mark_forum': True,
          'can_moderate': True, 'admob_id': 'a14test'}
# id, name, parent, sub_only, password
FORUMS = [
    (1, 'General', 0, True, None),
    (2, 'Announcements', 1, False, None),
    (3, 'Help', 1, False, None),
    (4, 'Devices', 1, True, None),
    (5, 'Phones', 4, False, None),
    (6, 'Tablets', 4, False, None),
    (7, 'Staff room', 0, False, 'staff'),
    (8, 'Off topic', 0, False, None),
]

lock = threading.Lock()
sessions = {}          # cookie -> user name
local = threading.local()


def text(value):
    """Typed text arrives as bytes (base64)."""
    return value.data.decode('utf-8') if isinstance(value, xmlrpc.client.Binary) else str(value)


def user():
    return sessions.get(local.cookie)


def ok(**extra):
    return dict(result=True, result_text='', **extra)


def fail(message):
    return {'result': False, 'result_text': message}


class Forum:
    def get_config(self):
        return CONFIG

    def authorize_user(self, name, password):
        name, password = text(name), text(password)
        account = USERS.get(name)
        if account is None or account['password'] != password:
            return fail('Wrong user name or password')
        local.new_cookie = secrets.token_hex(8)
        sessions[local.new_cookie] = name
        return ok(can_pm=account['can_pm'], is_moderator=account['moderator'])

    def get_forum(self):
        def tree(parent):
            return [{'forum_id': str(f[0]), 'forum_name': f[1], 'sub_only': f[3],
                     'is_protected': f[4] is not None, 'child': tree(f[0])}
                    for f in FORUMS if f[2] == parent]
        return tree(0)


class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ('/xmlrpc',)

    def do_POST(self):
        cookie = http.cookies.SimpleCookie(self.headers.get('Cookie', ''))
        local.cookie = cookie['session'].value if 'session' in cookie else None
        local.new_cookie = None
        with lock:
            super().do_POST()

    def end_headers(self):
        if getattr(local, 'new_cookie', None):
            self.send_header('Set-Cookie', 'session=%s; Path=/' % local.new_cookie)
        super().end_headers()

    def log_message(self, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = SimpleXMLRPCServer(('127.0.0.1', port), Handler, allow_none=True, logRequests=False)
    server.register_instance(Forum())
    print('port %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
