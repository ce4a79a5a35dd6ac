#!/usr/bin/env python3
"""Stand-in for the company's order server and web site, which can't be had here; not the real thing.

It serves the app's POST requests (login.php, order_listing.php, section_listing.php,
order_status_listing_with_completed.php, order_items_listing.php) and the site's pages from
pages/, on the host and port of domain_url in src/main/res/values/strings.xml. Every reply is
computed from the request and the data file: data.json beside this file, or the path given.

    python3 stubs/server.py [data.json]
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, '..', 'src', 'main', 'res', 'values', 'strings.xml')
PAGES = {'/about-us/': 'about-us.html', '/mobile-contact/': 'mobile-contact.html', '/gallery-2/': 'gallery-2.html'}
FILTERS = {1: 'pending', 2: 'ready', 3: 'completed'}
ORDER_KEYS = ('id', 'notify_counter', 'order_no', 'customer_name', 'outsource_name', 'outsource_id',
              'transport_name', 'dc_no', 'logo_name', 'order_date', 'dc_date')


def find_order(data, order_no):
    return next((o for o in data['orders'] if o['order_no'] == order_no), None)


def step_names(data):
    return {step['id']: step['order_status_name'] for s in data['sections'] for step in s['steps']}


def login(data, form):
    for user in data['users']:
        if user['user_name'] == form.get('user_name') and user['password'] == form.get('password'):
            return {k: user[k] for k in ('user_id', 'display_name', 'role_id', 'section_id')}
    return {'error': 'Wrong user name or password'}


def order_listing(data, form):
    """filter 0 all, 1 pending, 2 ready for despatch, 3 completed; role 1 sees every section."""
    state = FILTERS.get(int(form.get('filter') or 0))
    search = form.get('search', '').lower()
    names = step_names(data)
    orders = []
    for o in data['orders']:
        if form.get('role_id') != '1' and str(o['section_id']) != form.get('section_id'):
            continue
        if state and o['state'] != state:
            continue
        if search not in o['order_no'].lower() and search not in o['customer_name'].lower():
            continue
        row = {k: o.get(k) for k in ORDER_KEYS}
        # The order's status is the last step it has done.
        row['order_status_name'] = names[o['done'][-1]] if o['done'] else None
        orders.append(row)
    return orders


def section_listing(data, form):
    return [{'id': s['id'], 'section_name': s['section_name']} for s in data['sections']]


def order_status_listing(data, form):
    order = find_order(data, form.get('order_no'))
    section = next((s for s in data['sections'] if str(s['id']) == form.get('section_id')), None)
    if order is None or section is None:
        return {'error': 'No such order or section'}
    items = [dict(step, current_status='done' if step['id'] in order['done'] else None,
                  section_color_code=section['color_code'],
                  section_foreground_code=section['foreground_code'],
                  alt_section_color_code=section['alt_color_code'],
                  alt_section_foreground_code=section['alt_foreground_code'])
             for step in section['steps']]
    return {'items': items, 'payment_pending': order['payment_pending']}


def order_items_listing(data, form):
    order = find_order(data, form.get('order_no'))
    return [{'id': item['id'], 'item_name': item['item_name'], 'item_rate': '%.2f' % item['rate'],
             'item_qty': item['qty'], 'item_amount': '%.2f' % (item['rate'] * item['qty'])}
            for item in (order['items'] if order else [])]


ACTIONS = {'login.php': login, 'order_listing.php': order_listing, 'section_listing.php': section_listing,
           'order_status_listing_with_completed.php': order_status_listing,
           'order_items_listing.php': order_items_listing}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, content_type, body):
        body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        page = PAGES.get(urlparse(self.path).path)
        if page is None:
            return self.reply(404, 'text/plain', 'Not found')
        with open(os.path.join(HERE, 'pages', page), encoding='utf-8') as f:
            self.reply(200, 'text/html; charset=utf-8', f.read())

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8'), keep_blank_values=True).items()}
        action = ACTIONS.get(urlparse(self.path).path.strip('/'))
        if action is None:
            return self.reply(404, 'text/plain', 'Not found')
        if form.get('android') != 'YOUR_API_KEY':
            return self.reply(403, 'text/plain', 'Forbidden')
        self.reply(200, 'application/json', json.dumps(action(self.server.data, form)))


def main():
    with open(sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
        data = json.load(f)
    with open(STRINGS, encoding='utf-8') as f:
        url = urlparse(re.search(r'name="domain_url">([^<]+)<', f.read()).group(1))
    server = ThreadingHTTPServer((url.hostname, url.port), Handler)
    server.data = data
    print('Stand-in serving on %s://%s:%d/' % (url.scheme, url.hostname, url.port), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
