#!/usr/bin/env python3
"""Stand-in for the forum server: the XML-RPC methods the app calls, on a small seeded forum
held in memory. Python 3 standard library only.

    python3 stubs/forum_server.py [PORT]    (0 or none: a free port; prints "port N" when ready)

The endpoint is http://127.0.0.1:PORT/xmlrpc. A login starts a cookie session. Text that a user
types arrives as bytes (base64).
"""
import datetime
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
          'can_moderate': True, 'mod_login': True,
          'admob_id': 'a14test'}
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

PREFIXES = {3: ['Question', 'Solved']}
START = datetime.datetime(2026, 1, 5, 9, 0)
# Topics: the first post of each is its opening post; 'read' holds how many posts each user has read.
TOPICS, POSTS = [], {}


def add_post(topic, author, body, approved=True):
    post_id = max(POSTS, default=0) + 1
    POSTS[post_id] = {'id': post_id, 'topic': topic, 'author': author, 'body': body,
                      'time': START + datetime.timedelta(hours=post_id), 'approved': approved}
    topic['posts'].append(post_id)
    return POSTS[post_id]


def seed_topic(forum_id, title, author, bodies, prefix=''):
    topic = {'id': max((t['id'] for t in TOPICS), default=0) + 1, 'forum_id': forum_id, 'title': title,
             'author': author, 'prefix': prefix, 'posts': [], 'read': {}, 'subscribed': set(), 'sticky': False,
             'closed': False, 'approved': True}
    TOPICS.append(topic)
    for i, body in enumerate(bodies):
        add_post(topic, author if i == 0 else ['alice', 'bob', 'mod'][i % 3], body)
    return topic


seed_topic(2, 'Welcome to the forum', 'mod', ['Read the rules first.', 'Thanks!'])
seed_topic(3, 'Battery drains overnight', 'alice', ['My battery is empty every morning.'] +
           ['Reply number %d about the battery' % i for i in range(1, 25)], 'Question')
seed_topic(3, 'How to reset the phone', 'bob', ['Hold both keys.', 'That worked.'], 'Solved')
seed_topic(5, 'New phone announced', 'alice', ['It has a bigger screen.'])
seed_topic(7, 'Moderator notes', 'mod', ['Only staff reads this.'])
for n in range(1, 24):
    seed_topic(8, 'Chat topic %d' % n, 'bob', ['Off topic chat number %d.' % n])
# The moderation queue: a topic and a post that wait for approval.
seed_topic(8, 'Buy cheap watches', 'bob', ['Cheap watches here.'])['approved'] = False
add_post(TOPICS[0], 'bob', 'Visit my shop.', approved=False)
TOPICS[1]['read']['alice'] = 10
TOPICS[0]['subscribed'].add('alice')
TOPICS[2]['subscribed'].add('alice')

SUBSCRIBED_FORUMS = {'alice': {8}}
# Private messages: each user's inbox holds those sent to them, the outbox those they sent.
MESSAGES, REPORTS = [], []


def send(sender, to, subject, body):
    MESSAGES.append({'id': str(len(MESSAGES) + 1), 'from': sender, 'to': to, 'subject': subject, 'body': body,
                     'time': START + datetime.timedelta(days=len(MESSAGES)), 'read': set(), 'deleted': set()})


send('mod', ['alice'], 'Welcome', 'Welcome to the forum, alice.')
send('bob', ['alice', 'mod'], 'Meetup', 'Shall we meet on Friday?')
send('alice', ['bob'], 'Hello bob', 'How is the new phone?')
sessions = {}          # cookie -> {'user': name or None, 'forums': unlocked forum ids}
local = threading.local()


def text(value):
    """Typed text arrives as bytes (base64)."""
    return value.data.decode('utf-8') if isinstance(value, xmlrpc.client.Binary) else str(value)


def session():
    if local.cookie not in sessions:
        local.new_cookie = local.cookie = secrets.token_hex(8)
        sessions[local.cookie] = {'user': None, 'forums': set()}
    return sessions[local.cookie]


def user():
    return sessions.get(local.cookie, {}).get('user')


def forum(forum_id):
    return next(f for f in FORUMS if f[0] == int(forum_id))


def topic(topic_id):
    return next(t for t in TOPICS if t['id'] == int(topic_id))


def need_mod():
    name = user()
    if name is None or not USERS[name]['moderator'] or not sessions[local.cookie].get('mod'):
        raise xmlrpc.client.Fault(3, 'Only a logged-in moderator may do that')


def need_login():
    if user() is None:
        raise xmlrpc.client.Fault(1, 'Please log in first')


def forum_struct(f):
    return {'forum_id': str(f[0]), 'forum_name': f[1], 'sub_only': f[3], 'is_protected': f[4] is not None}


def tree(parent):
    return [dict(forum_struct(f), child=tree(f[0])) for f in FORUMS if f[2] == parent]


def latest(topics):
    return sorted((t for t in topics if t['approved']),
                  key=lambda t: (not t['sticky'], -max(p for p in t['posts'] if POSTS[p]['approved'])))


def topic_struct(t):
    name = user()
    return {'topic_id': str(t['id']), 'forum_id': str(t['forum_id']), 'forum_name': forum(t['forum_id'])[1],
            'topic_title': t['title'], 'prefix': t['prefix'], 'topic_author_name': t['author'],
            'reply_number': len(t['posts']) - 1, 'new_post': name is not None and t['read'].get(name, 0) < len(t['posts']),
            'is_subscribed': name in t['subscribed'], 'is_sticky': t['sticky'], 'is_closed': t['closed']}


def message_struct(m):
    return {'msg_id': m['id'], 'msg_from': m['from'], 'msg_to': m['to'], 'msg_subject': m['subject'],
            'sent_date': m['time'], 'is_read': user() in m['read'] or m['from'] == user()}


def topic_page(topics, start, end):
    return {'total_topic_num': len(topics), 'topics': [topic_struct(t) for t in topics[start:end + 1]]}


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
        if account.get('banned'):
            return fail('This user is banned: ' + account['banned'])
        local.new_cookie = secrets.token_hex(8)
        sessions[local.new_cookie] = {'user': name, 'forums': set()}
        return ok(can_pm=account['can_pm'], is_moderator=account['moderator'])

    def get_forum(self):
        return tree(0)

    def login_forum(self, forum_id, password):
        if forum(forum_id)[4] != text(password):
            return fail('Wrong password for this forum')
        session()['forums'].add(int(forum_id))
        return ok()

    def get_topic(self, forum_id, start, end):
        f = forum(forum_id)
        if f[4] is not None and f[0] not in session()['forums']:
            raise xmlrpc.client.Fault(2, 'This forum needs its password')
        page = topic_page(latest(t for t in TOPICS if t['forum_id'] == f[0]), start, end)
        page.update(can_post=user() is not None and not f[3], prefixes=PREFIXES.get(f[0], []))
        return page

    def get_thread(self, topic_id, start, end):
        t = topic(topic_id)
        posts = [POSTS[p] for p in t['posts'] if POSTS[p]['approved']]
        name = user()
        first_unread = t['read'].get(name, 0) if name else 0
        if name:
            t['read'][name] = len(t['posts'])
        return {'topic_title': t['title'], 'total_post_num': len(posts), 'first_unread': min(first_unread, len(posts) - 1),
                'posts': [{'post_id': str(p['id']), 'post_author_name': p['author'], 'post_content': p['body'],
                           'post_time': p['time']} for p in posts[start:end + 1]]}

    def new_topic(self, forum_id, subject, body, prefix):
        need_login()
        if not text(subject).strip():
            return fail('The subject must not be empty')
        t = seed_topic(int(forum_id), text(subject), user(), [text(body)], prefix)
        t['read'][user()] = 1
        return ok(topic_id=str(t['id']))

    def subscribe_forum(self, forum_id):
        need_login()
        SUBSCRIBED_FORUMS.setdefault(user(), set()).add(int(forum_id))
        return ok()

    def mark_all_as_read(self, forum_id=None):
        need_login()
        for t in TOPICS:
            if forum_id is None or t['forum_id'] == int(forum_id):
                t['read'][user()] = len(t['posts'])
        return ok()

    def get_latest_topic(self, start, end):
        return topic_page(latest(t for t in TOPICS if forum(t['forum_id'])[4] is None), start, end)

    def get_subscribed_topic(self, start, end):
        need_login()
        return topic_page(latest(t for t in TOPICS if user() in t['subscribed']), start, end)

    def get_subscribed_forum(self):
        need_login()
        return {'forums': [forum_struct(f) for f in FORUMS if f[0] in SUBSCRIBED_FORUMS.get(user(), ())]}

    def unsubscribe_forum(self, forum_id):
        need_login()
        SUBSCRIBED_FORUMS.get(user(), set()).discard(int(forum_id))
        return ok()

    def get_box_info(self):
        need_login()
        return {'list': [{'box_id': 'inbox', 'box_type': 'INBOX'}, {'box_id': 'sent', 'box_type': 'SENT'}]}

    def get_box(self, box_id):
        name = user()
        mine = [m for m in MESSAGES if (box_id, name) not in m['deleted']
                and (name in m['to'] if box_id == 'inbox' else m['from'] == name)]
        return {'list': [message_struct(m) for m in reversed(mine)]}

    def get_message(self, msg_id, box_id):
        need_login()
        m = next(m for m in MESSAGES if m['id'] == msg_id)
        m['read'].add(user())
        return dict(message_struct(m), text_body=m['body'])

    def get_quote_pm(self, msg_id):
        m = next(m for m in MESSAGES if m['id'] == msg_id)
        return {'msg_subject': m['subject'], 'text_body': '[quote=%s]%s[/quote]' % (m['from'], m['body'])}

    def create_message(self, to, subject, body):
        need_login()
        if not USERS[user()]['can_pm']:
            return fail('You may not send private messages')
        to = [text(name) for name in to]
        unknown = [name for name in to if name not in USERS]
        if unknown:
            return fail('No such user: ' + ', '.join(unknown))
        send(user(), to, text(subject), text(body))
        return ok()

    def delete_message(self, msg_id, box_id):
        need_login()
        next(m for m in MESSAGES if m['id'] == msg_id)['deleted'].add((box_id, user()))
        return ok()

    def report_pm(self, msg_id, reason):
        need_login()
        REPORTS.append((user(), msg_id, text(reason)))
        return ok()

    def get_user_info(self, name):
        name = text(name)
        if name not in USERS:
            return fail('No such user')
        posts = [p for p in POSTS.values() if p['author'] == name]
        return {'username': name, 'post_count': len(posts), 'is_moderator': USERS[name]['moderator'],
                'is_online': name in {s['user'] for s in sessions.values()}}

    def get_online_users(self):
        return {'list': [{'user_name': name} for name in sorted({s['user'] for s in sessions.values() if s['user']})]}

    def search_post(self, query, start, end):
        words = text(query).lower().split()
        found = [p for p in sorted(POSTS.values(), key=lambda p: -p['id']) if p['approved']
                 and forum(p['topic']['forum_id'])[4] is None and all(w in p['body'].lower() for w in words)]
        return {'total_post_num': len(found), 'posts': [dict(topic_struct(p['topic']), post_id=str(p['id']),
                post_author_name=p['author'], post_content=p['body'], post_time=p['time']) for p in found[start:end + 1]]}

    def get_inbox_stat(self):
        need_login()
        return {'inbox_unread_count': len([m for m in MESSAGES if user() in m['to'] and user() not in m['read']
                                           and ('inbox', user()) not in m['deleted']])}

    def m_login(self, name, password):
        account = USERS.get(text(name))
        if user() != text(name) or not account['moderator'] or account['password'] != text(password):
            return fail('Wrong moderator password')
        sessions[local.cookie]['mod'] = True
        return ok()

    def get_moderate_queue(self):
        need_mod()
        posts = [p for p in POSTS.values() if not p['approved'] and p['topic']['approved']]
        return {'topics': [topic_struct(t) for t in TOPICS if not t['approved']],
                'posts': [dict(topic_struct(p['topic']), post_id=str(p['id']), post_author_name=p['author'],
                               post_content=p['body'], post_time=p['time']) for p in posts]}

    def m_stick_topic(self, topic_id, sticky):
        need_mod()
        topic(topic_id)['sticky'] = sticky
        return ok()

    def m_close_topic(self, topic_id, closed):
        need_mod()
        topic(topic_id)['closed'] = closed
        return ok()

    def m_approve_topic(self, topic_id):
        need_mod()
        topic(topic_id)['approved'] = True
        return ok()

    def m_approve_post(self, post_id):
        need_mod()
        POSTS[int(post_id)]['approved'] = True
        return ok()

    def m_move_topic(self, topic_id, forum_id):
        need_mod()
        topic(topic_id)['forum_id'] = int(forum_id)
        return ok()

    def m_delete_topic(self, topic_id):
        need_mod()
        TOPICS.remove(topic(topic_id))
        return ok()

    def m_delete_post(self, post_id):
        need_mod()
        post = POSTS.pop(int(post_id))
        post['topic']['posts'].remove(post['id'])
        if not post['topic']['posts']:
            TOPICS.remove(post['topic'])
        return ok()

    def m_ban_user(self, name, reason):
        need_mod()
        USERS[text(name)]['banned'] = text(reason)
        return ok()

    def m_delete_post_by_user(self, name):
        need_mod()
        for post_id in [p['id'] for p in POSTS.values() if p['author'] == text(name)]:
            self.m_delete_post(str(post_id))
        return ok()

    def subscribe_topic(self, topic_id):
        need_login()
        topic(topic_id)['subscribed'].add(user())
        return ok()

    def unsubscribe_topic(self, topic_id):
        need_login()
        topic(topic_id)['subscribed'].discard(user())
        return ok()


class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ('/xmlrpc',)

    def do_POST(self):
        cookie = http.cookies.SimpleCookie(self.headers.get('Cookie', ''))
        local.cookie = cookie['session'].value if 'session' in cookie else None
        local.new_cookie = None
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
