#!/usr/bin/env python3
"""Stand-in for the city guide's web services, which cannot be reached from here.

It answers, from its own data (data.json beside it, kept in memory while it runs):
- the SOAP 1.1 methods of the app's web service (sipaServer.php, server.php) on any host and path;
- the weather API (/data/2.5/weather), Google geocoding (/maps/api/geocode/json) and
  walking directions (/maps/api/directions/json);
- the photo upload (/webservice2appbeta/uploadImage.php, multipart field myImage);
- a generated PNG for any other image URL (or the uploaded file of that name).

HTTP listens on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (its certificate and key in tls.pem).
SOCKS5 listens on 127.0.0.1:1080 and serves the same HTTP handler (over TLS when the client starts
it) on every connection it accepts, so a host reached through the JVM's SOCKS setting, the fixed IP
address included, ends here too. POST /stand-in/places takes a JSON list of place changes (by id)
and marks them changed now, so a later updateAllPlace returns them.
"""
import datetime
import email
import json
import math
import os
import socket
import socketserver
import ssl
import struct
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse
from xml.etree import ElementTree

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
UPLOADS = tempfile.mkdtemp(prefix='cityguide-uploads-')
LOCK = threading.Lock()
PAGE_SIZE = 4


def now():
    return datetime.datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    c = math.sin(p1) * math.sin(p2) + math.cos(p1) * math.cos(p2) * math.cos(math.radians(lng2 - lng1))
    return 6371.0 * math.acos(max(-1.0, min(1.0, c)))


def user_by(key, value):
    return next((u for u in DATA['users'] if u[key] == value), None)


def page_of(items, page):
    page = int(page)
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def place_out(p):
    return {k: v for k, v in p.items() if k != 'updated'}


def waypoints_with_distance(route, lat, lng):
    """Each waypoint's distance in km from (lat, lng); with no point given, along the route."""
    wps = []
    prev = None
    total = 0.0
    for wp in route['waypoints']:
        wlat, wlng = (float(x) for x in wp['wp_latlng'].split(','))
        if lat is not None:
            d = km(lat, lng, wlat, wlng)
        else:
            total += km(prev[0], prev[1], wlat, wlng) if prev else 0.0
            d = total
        prev = (wlat, wlng)
        wps.append(dict(wp, distance=round(d, 2)))
    return json.dumps(wps, ensure_ascii=False)


def member_image(route):
    return user_by('id', route['member'])['image']


def like_count(route_id):
    return sum(1 for favs in DATA['favorites'].values() for f in favs if f['id'] == route_id and f['type'] == 'routing')


# ---------------------------------------------------------------- SOAP methods

def authenJoomla(a):
    u = user_by('username', a.get('user', ''))
    if u is None or u['password'] != a.get('password'):
        return {'status': 0, 'user': []}
    return {'status': 1, 'user': [{k: u[k] for k in ('id', 'name', 'username', 'email', 'image')}]}


def getMyFavorites2(a):
    favs = page_of(DATA['favorites'].get(a.get('userid', ''), []), a.get('page', 1))
    return {'status': '1' if favs else '0', 'getMyFavorites': favs}


def resetemail(a):
    return {'status': 1 if user_by('email', a.get('email', '')) else 0}


def toggle_favorite(userid, item_id, kind, action):
    if user_by('id', userid) is None:
        return {'status': 0}
    favs = DATA['favorites'].setdefault(userid, [])
    entry = {'id': item_id, 'type': kind}
    if action == '1':
        if entry not in favs:
            favs.append(entry)
    elif action == '0':
        if entry not in favs:
            return {'status': 0}
        favs.remove(entry)
    else:
        return {'status': 0}
    return {'status': 1}


def addFaveritePlace(a):
    if not any(p['id'] == a.get('placeid') for p in DATA['places']):
        return {'status': 0}
    return toggle_favorite(a.get('userid', ''), a.get('placeid'), 'place', a.get('action'))


def addFaveriteRouting(a):
    rid = a.get('routeid')
    if any(r['id'] == rid for r in DATA['shared_routes']):
        kind = 'routing'
    elif any(v['id'] == rid for v in DATA['visitors']):
        kind = 'visitor'
    else:
        return {'status': 0}
    return toggle_favorite(a.get('userid', ''), rid, kind, a.get('action'))


def editProfile(a):
    u = user_by('id', a.get('userId', ''))
    if u is None or u['password'] != a.get('password') or not a.get('name') or not a.get('email'):
        return {'status': 0, 'image': ''}
    u['name'] = a['name']
    u['email'] = a['email']
    if a.get('new_password'):
        u['password'] = a['new_password']
    if a.get('filename'):
        u['image'] = 'http://www.cityguide.example/webservice2appbeta/upload/' + a['filename']
    return {'status': 1, 'image': u['image']}


def getMyGuide(a):
    guides = [r for r in DATA['shared_routes'] if r['member'] == a.get('userid')]
    guides = page_of(guides, a.get('page', 1))
    items = [{'id': r['id'], 'event_name': r['event_name'], 'event_name_en': r['event_name_en'],
              'event_desc': r['event_desc'], 'event_image': r['event_image'], 'member_image': member_image(r),
              'event_route': r['event_route'], 'published': r['published'],
              'waypoints': waypoints_with_distance(r, None, None)} for r in guides]
    return {'status': 1 if items else 0, 'getMyGuide': items}


def getShareRouting(a):
    lat, lng = float(a['lat']), float(a['lng'])
    routes = page_of(DATA['shared_routes'], a.get('page', 1))
    items = [{'id': r['id'], 'event_name': r['event_name'], 'event_name_en': r['event_name_en'],
              'event_desc': r['event_desc'], 'event_image': r['event_image'], 'member_image': member_image(r),
              'event_route': r['event_route'], 'like': str(like_count(r['id'])),
              'waypoints': waypoints_with_distance(r, lat, lng)} for r in routes]
    return {'status': 1 if items else 0, 'getShareRouting': items}


def getVisitor(a):
    items = [dict(v, place_json=json.dumps(v['place_json'], ensure_ascii=False))
             for v in page_of(DATA['visitors'], a.get('page', 1))]
    return {'getVisitor': items}


def updateAllPlace(a):
    since = a.get('date', '')
    changed = [place_out(p) for p in DATA['places'] if p['updated'] > since]
    return {'error': 1 if changed else 0, 'AllPlace': changed}


def getAllTagCloud(a):
    counts = {}
    for p in DATA['places']:
        for tag in p['tags'].split(','):
            if tag:
                counts[tag] = counts.get(tag, 0) + 1
    tags = sorted(counts, key=lambda t: (-counts[t], t))
    return {'error': '1', 'AllTagCloud': [{'pl_tag': t} for t in tags]}


METHODS = {f.__name__: f for f in (authenJoomla, getMyFavorites2, resetemail, addFaveritePlace, addFaveriteRouting,
                                   editProfile, getMyGuide, getShareRouting, getVisitor, updateAllPlace, getAllTagCloud)}


def soap_reply(method, text):
    esc = text.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;')
    return ('<?xml version="1.0" encoding="UTF-8"?>'
            '<SOAP-ENV:Envelope xmlns:SOAP-ENV="http://schemas.xmlsoap.org/soap/envelope/" '
            'xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" '
            'xmlns:ns1="urn:cityguide"><SOAP-ENV:Body>'
            f'<ns1:{method}Response><return xsi:type="xsd:string">{esc}</return></ns1:{method}Response>'
            '</SOAP-ENV:Body></SOAP-ENV:Envelope>')


def local(tag):
    return tag.rsplit('}', 1)[-1]


# ---------------------------------------------------------------- other HTTP services

def weather(q):
    w = DATA['weather'].get(q.get('q', [''])[0].lower())
    if w is None:
        return 404, {'cod': '404', 'message': 'city not found'}
    return 200, {'weather': [{'main': w['main'], 'icon': w['icon']}], 'main': {'temp': w['temp']}, 'name': q['q'][0]}


def geocode(q):
    lat, lng = (float(x) for x in q['latlng'][0].split(','))
    area = min(DATA['areas'], key=lambda a: km(lat, lng, a['lat'], a['lng']))
    comps = [{'long_name': c, 'short_name': c, 'types': []} for c in area['components']]
    return 200, {'status': 'OK', 'results': [{'address_components': comps}]}


def encode_polyline(points):
    out = []
    prev = (0, 0)
    for lat, lng in points:
        cur = (int(round(lat * 1e5)), int(round(lng * 1e5)))
        for delta in (cur[0] - prev[0], cur[1] - prev[1]):
            v = ~(delta << 1) if delta < 0 else delta << 1
            while v >= 0x20:
                out.append(chr((0x20 | (v & 0x1f)) + 63))
                v >>= 5
            out.append(chr(v + 63))
        prev = cur
    return ''.join(out)


def directions(q):
    """A walking path along the street grid: north-south first, then east-west, every ~100 m."""
    o = [float(x) for x in q['origin'][0].split(',')]
    d = [float(x) for x in q['destination'][0].split(',')]
    corner = (d[0], o[1])
    points = []
    for a, b in ((o, corner), (corner, d)):
        n = max(1, int(km(a[0], a[1], b[0], b[1]) * 10))
        points += [(a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n) for i in range(n)]
    points.append(tuple(d))
    metres = int((km(o[0], o[1], *corner) + km(corner[0], corner[1], d[0], d[1])) * 1000)
    return 200, {'status': 'OK', 'routes': [{'overview_polyline': {'points': encode_polyline(points)},
                                             'legs': [{'distance': {'value': metres}, 'duration': {'value': int(metres / 1.3)}}]}]}


def png(path, size=64):
    """A solid square whose colour comes from the path."""
    h = zlib.crc32(path.encode())
    rgb = bytes([((h >> 16) & 0xff) // 2 + 64, ((h >> 8) & 0xff) // 2 + 64, (h & 0xff) // 2 + 64])
    raw = b''.join(b'\x00' + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        sys.stderr.write('stand-in: ' + (fmt % args) + '\n')

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def do_GET(self):
        url = urlparse(self.path)
        q = parse_qs(url.query)
        routes = {'/data/2.5/weather': weather, '/maps/api/geocode/json': geocode, '/maps/api/directions/json': directions}
        if url.path in routes:
            try:
                self.send_json(*routes[url.path](q))
            except (KeyError, ValueError):
                self.send_json(400, {'status': 'INVALID_REQUEST'})
            return
        stored = os.path.join(UPLOADS, os.path.basename(url.path))
        if os.path.basename(url.path) and os.path.isfile(stored):
            self.send(200, open(stored, 'rb').read(), 'image/jpeg')
        elif url.path.lower().endswith(('.png', '.jpg', '.jpeg', '.gif', '.bmp')):
            self.send(200, png(url.path), 'image/png')
        else:
            self.send(404, b'not found', 'text/plain')

    def do_POST(self):
        url = urlparse(self.path)
        length = int(self.headers.get('Content-Length', 0))
        body = self.rfile.read(length)
        if url.path.endswith('/uploadImage.php'):
            return self.upload(body)
        if url.path == '/stand-in/places':
            return self.change_places(body)
        try:
            envelope = ElementTree.fromstring(body)
            request = next(child for el in envelope if local(el.tag) == 'Body' for child in el)
        except (ElementTree.ParseError, StopIteration):
            return self.send(400, b'not a SOAP request', 'text/plain')
        method = local(request.tag)
        args = {local(p.tag): (p.text or '') for p in request}
        if method not in METHODS:
            return self.send(404, b'unknown method', 'text/plain')
        with LOCK:
            try:
                result = METHODS[method](args)
            except (KeyError, ValueError):
                result = {'status': 0, 'error': 0}
        self.send(200, soap_reply(method, json.dumps(result, ensure_ascii=False)).encode('utf-8'), 'text/xml; charset=utf-8')

    def upload(self, body):
        message = email.message_from_bytes(b'Content-Type: ' + self.headers['Content-Type'].encode() + b'\r\n\r\n' + body)
        part = next((p for p in message.walk() if p.get_param('name', header='content-disposition') == 'myImage'), None)
        if part is None or not part.get_filename():
            return self.send_json(500, {'error': 'no myImage'})
        name = datetime.datetime.now().strftime('%Y%m%d%H%M%S%f_') + os.path.basename(part.get_filename())
        with open(os.path.join(UPLOADS, name), 'wb') as f:
            f.write(part.get_payload(decode=True))
        self.send_json(200, {'myImage': name})

    def change_places(self, body):
        with LOCK:
            for change in json.loads(body):
                place = next(p for p in DATA['places'] if p['id'] == change['id'])
                place.update(change)
                place['updated'] = now()
        self.send_json(200, {'status': 1})


class Socks5(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


class SocksHandler(socketserver.BaseRequestHandler):
    """Answers the SOCKS5 handshake for any destination, then serves HTTP on the connection, or
    HTTPS when the client opens it with a TLS handshake."""

    def recv(self, n):
        data = b''
        while len(data) < n:
            more = self.request.recv(n - len(data))
            if not more:
                raise ConnectionError('closed')
            data += more
        return data

    def handle(self):
        try:
            version, nmethods = self.recv(2)
            self.recv(nmethods)
            self.request.sendall(b'\x05\x00')
            _, cmd, _, atyp = self.recv(4)
            if atyp == 1:
                self.recv(4)
            elif atyp == 3:
                self.recv(self.recv(1)[0])
            elif atyp == 4:
                self.recv(16)
            self.recv(2)
            if cmd != 1:
                self.request.sendall(b'\x05\x07\x00\x01' + b'\x00' * 6)
                return
            self.request.sendall(b'\x05\x00\x00\x01' + b'\x00' * 6)
            conn = self.request
            if conn.recv(1, socket.MSG_PEEK) == b'\x16':
                conn = TLS.wrap_socket(conn, server_side=True)
        except (ConnectionError, ValueError, ssl.SSLError):
            return
        Handler(conn, self.client_address, HTTP)


# HTTPS with the stand-in's own certificate for the example hosts (tls.pem), which the tests trust.
HTTPS = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
HTTPS.daemon_threads = True
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
TLS.load_cert_chain(os.path.join(HERE, 'tls.pem'))
HTTPS.socket = TLS.wrap_socket(HTTPS.socket, server_side=True, do_handshake_on_connect=False)
HTTP = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
HTTP.daemon_threads = True

if __name__ == '__main__':
    socks = Socks5(('127.0.0.1', 1080), SocksHandler)
    threading.Thread(target=socks.serve_forever, daemon=True).start()
    threading.Thread(target=HTTPS.serve_forever, daemon=True).start()
    print('stand-in web service: HTTP 127.0.0.1:80, HTTPS 127.0.0.1:443, SOCKS5 127.0.0.1:1080', flush=True)
    HTTP.serve_forever()
