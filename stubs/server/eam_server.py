#!/usr/bin/env python3
# Stand-in for the EAM server the app talks to (SOAP 1.1 at /axis/services/EWSConnector): it logs
# users in, keeps sessions, answers grid, model, run and connector requests, registers devices and
# stores uploaded documents, all against an in-memory SQLite loaded from seed.sql next to it.
"""Stand-in for the EAM server.

Start:  python3 stubs/server/eam_server.py PORT      (serves http://127.0.0.1:PORT)
        python3 stubs/server/eam_server.py PORT ION_PORT   (and the ION sign-in stand-in, ion_server.py)

What it reads at start:
  seed.sql (this folder)            the server's own tables and data
  src/main/sql/*.sql                the app's schema: its tables become the server's tables, its
                                    R5LISTENTITY rows map each grid to a table (SRV_GRIDS in the
                                    seed adds and replaces some), its R5SYSCOLUMNS rows give keys
  src/main/resources/XMLMappings    request templates and reply layouts, read the same way the
  src/main/resources/ModelMappings  client reads them, so both sides use the same element names
"""

import datetime
import decimal
import glob
import json
import os
import re
import sqlite3
import sys
import threading
import urllib.parse
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape, quoteattr

import ion_server

HERE = os.path.dirname(os.path.abspath(__file__))
PROJECT = os.path.dirname(os.path.dirname(HERE))
SEED_FILE = os.path.join(HERE, "seed.sql")
SCHEMA_DIR = os.path.join(PROJECT, "src", "main", "sql")
XML_MAPPINGS_DIR = os.path.join(PROJECT, "src", "main", "resources", "XMLMappings")
MODEL_MAPPINGS_DIR = os.path.join(PROJECT, "src", "main", "resources", "ModelMappings")

SERVICE_PATH = "/axis/services/EWSConnector"
# The report server (install parameter IORURL, which the server sets to this path on start)
REPORT_PATH = "/reports"
ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/"

GRID_OPERATIONS = ("MP0118_GetGridHeaderData_001", "MP0117_GetGridDataOnlyCache_001",
                   "MP0116_GetGridDataOnly_001")
CONNECTOR_OPERATION = "MP0123_ConnectorRequest_001"
UPLOAD_OPERATION = "MP6281_UploadAttachment_001"

# Reason codes carried in the fault detail; the client acts on 3 and 5 (LoginController)
REASON_AUTHENTICATION = "1"
REASON_SESSION = "2"
REASON_DEVICE_INACTIVE = "3"
REASON_DATA = "4"
REASON_DEVICE_UNKNOWN = "5"
REASON_UNSUPPORTED = "6"

# Requests that belong to registering a device, so an unknown device may send them
REGISTRATION_REQUESTS = ("BCTERM", "BCINST", "AddPrinter")

lock = threading.RLock()
db = None
sessions = {}
started = None
grid_tables = {}
table_keys = {}
mappings = None


class Fault(Exception):
    def __init__(self, message, reason=REASON_DATA):
        Exception.__init__(self, message)
        self.message = message
        self.reason = reason


def now_text():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def local(tag):
    tag = tag.rsplit("}", 1)[-1]
    return tag.rsplit(":", 1)[-1]


def child(element, name):
    for c in element:
        if local(c.tag) == name:
            return c
    return None


def attr(element, name):
    for key, value in element.attrib.items():
        if local(key) == name:
            return value
    return None


def text_of(element):
    if element is None or len(element):
        return None
    value = element.text or ""
    return value if value != "" else None


# ---------------------------------------------------------------- database

def columns(table):
    return [row[1] for row in db.execute("PRAGMA table_info(%s)" % quote(table))]


def column_map(table):
    return dict((c.upper(), c) for c in columns(table))


def quote(name):
    return '"%s"' % name.replace('"', '""')


def table_exists(name):
    return db.execute("SELECT 1 FROM sqlite_master WHERE type IN ('table','view') AND upper(name) = upper(?)",
                      (name,)).fetchone() is not None


def table_name(name):
    row = db.execute("SELECT name FROM sqlite_master WHERE type IN ('table','view') AND upper(name) = upper(?)",
                     (name,)).fetchone()
    return row[0] if row else None


def split_statements(script):
    statements, current = [], ""
    for line in script.splitlines(True):
        current += line
        if sqlite3.complete_statement(current):
            statements.append(current)
            current = ""
    return statements


def load_database():
    """The app's schema gives the tables (the seed's own server tables are added to them), then
    seed.sql fills them; the schema's R5LISTENTITY and R5SYSCOLUMNS rows give the grid tables and
    the keys, SRV_GRIDS adds or replaces grid tables."""
    global db, started
    db = sqlite3.connect(":memory:", check_same_thread=False, isolation_level=None)
    for path in sorted(glob.glob(os.path.join(SCHEMA_DIR, "*.sql"))):
        # Each file is a database of its own on the device
        schema = sqlite3.connect(":memory:")
        with open(path, encoding="utf-8") as f:
            schema.executescript(f.read())
        for name, sql in schema.execute("SELECT name, sql FROM sqlite_master WHERE type = 'table' "
                                        "AND name NOT LIKE 'sqlite_%'").fetchall():
            if not table_exists(name):
                db.execute(sql)
        if table_name_in(schema, "R5LISTENTITY"):
            for grid, table in schema.execute("SELECT LET_DATAGRID, LET_TABLENAME FROM R5LISTENTITY").fetchall():
                if grid and table:
                    grid_tables[grid.upper()] = table
        if table_name_in(schema, "R5SYSCOLUMNS"):
            for t, c in schema.execute("SELECT TABLE_NAME, COLUMN_NAME FROM R5SYSCOLUMNS "
                                       "WHERE PRIMARY_KEY = '+' ORDER BY rowid").fetchall():
                table_keys.setdefault(t.upper(), []).append(c)
        schema.close()

    # A seed row may carry a column the app never keeps; the server table gets that column
    with open(SEED_FILE, encoding="utf-8") as f:
        for statement in split_statements(f.read()):
            while True:
                try:
                    db.execute(statement)
                    break
                except sqlite3.OperationalError as e:
                    missing = re.match(r"table (\S+) has no column named (\S+)", str(e))
                    if not missing:
                        raise
                    log("seed: %s gets column %s" % (missing.group(1), missing.group(2)))
                    db.execute("ALTER TABLE %s ADD COLUMN %s" % (quote(missing.group(1)), quote(missing.group(2))))

    for grid, table in db.execute("SELECT GRD_NAME, GRD_TABLE FROM SRV_GRIDS").fetchall():
        grid_tables[grid.upper()] = table

    # Row stamps answer parameter.lastupdated and BCMTU_IPAD; rows without a stamp date from the start
    started = datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S.000")
    db.execute("CREATE TABLE SRV_ROWSTAMPS (RST_TABLE TEXT, RST_ROWID INTEGER, RST_UPDATED TEXT, "
               "PRIMARY KEY (RST_TABLE, RST_ROWID))")
    stamp = "strftime('%Y-%m-%d %H:%M:%f','now','localtime')"
    for (name,) in db.execute("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'SRV_%' "
                              "AND name NOT LIKE 'sqlite_%'").fetchall():
        for event, row in (("INSERT", "NEW"), ("UPDATE", "NEW"), ("DELETE", "OLD")):
            db.execute("CREATE TRIGGER %s AFTER %s ON %s BEGIN INSERT OR REPLACE INTO SRV_ROWSTAMPS "
                       "VALUES ('%s', %s.rowid, %s); END"
                       % (quote("srv_%s_%s" % (name, event.lower())), event, quote(name), name.upper(), row, stamp))


def table_name_in(conn, name):
    return conn.execute("SELECT 1 FROM sqlite_master WHERE type = 'table' AND upper(name) = ?",
                        (name.upper(),)).fetchone() is not None


def primary_keys(table):
    keys = [row[1] for row in sorted(db.execute("PRAGMA table_info(%s)" % quote(table)).fetchall(),
                                     key=lambda r: r[5]) if row[5] > 0]
    if keys:
        return keys
    have = column_map(table)
    return [have[c.upper()] for c in table_keys.get(table.upper(), []) if c.upper() in have]


def rows_as_dicts(cursor):
    names = [d[0] for d in cursor.description]
    return [dict(zip(names, row)) for row in cursor.fetchall()]


# ---------------------------------------------------------------- XML out

class Node(object):
    def __init__(self, name):
        self.name = name
        self.attrs = []
        self.children = []
        self.text = None

    def sub(self, name):
        node = Node(name)
        self.children.append(node)
        return node

    def get_or_add(self, name):
        for c in self.children:
            if c.name == name:
                return c
        return self.sub(name)

    def set_attr(self, name, value):
        self.attrs = [(k, v) for k, v in self.attrs if k != name] + [(name, value)]

    def xml(self):
        out = "<" + self.name + "".join(" %s=%s" % (k, quoteattr(str(v))) for k, v in self.attrs)
        if not self.children and self.text is None:
            return out + "/>"
        out += ">" + (escape(self.text) if self.text is not None else "")
        return out + "".join(c.xml() for c in self.children) + "</" + self.name + ">"


def envelope(body, session):
    header = ('<soapenv:Header><Session xmlns="http://schemas.datastream.net/headers"><sessionId>%s</sessionId>'
              '</Session></soapenv:Header>' % escape(session)) if session else "<soapenv:Header/>"
    return ('<?xml version="1.0" encoding="utf-8"?><soapenv:Envelope xmlns:soapenv="%s" '
            'xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">'
            '%s<soapenv:Body>%s</soapenv:Body></soapenv:Envelope>' % (ENV_NS, header, body))


def fault_body(fault):
    message = escape(fault.message)
    return ('<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>%s</faultstring><detail>'
            '<ns1:Exceptions xmlns:ns1="http://schemas.datastream.net/MP_functions"><ns1:ExceptionInfo>'
            '<ns1:Exception name="ExceptionInfo"><ns1:Message>%s</ns1:Message><ns1:Text>%s</ns1:Text>'
            '<ns1:ReasonCode>%s</ns1:ReasonCode></ns1:Exception></ns1:ExceptionInfo></ns1:Exceptions></detail>'
            '</soapenv:Fault>' % (message, message, message, fault.reason))


# ---------------------------------------------------------------- values

def parse_date(value):
    if value is None:
        return None
    value = str(value).strip()
    for fmt in ("%Y-%m-%d %H:%M:%S.%f", "%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M", "%Y-%m-%d",
                "%m/%d/%Y %H:%M:%S", "%m/%d/%Y %H:%M", "%m/%d/%Y", "%m-%d-%Y %H:%M:%S"):
        try:
            return datetime.datetime.strptime(value, fmt)
        except ValueError:
            pass
    return None


def number_text(value):
    d = decimal.Decimal(value)
    return "{:f}".format(d.normalize()) if d != d.to_integral() else str(d.to_integral())


def read_typed(target, ftype):
    """Reads a request value the way XMLDecoder.addNode wrote it."""
    if target is None:
        return None
    if isinstance(target, tuple):
        return target[1]
    if ftype == "DATE":
        parts = [text_of(child(target, p)) or "0" for p in ("YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND")]
        return "%04d-%02d-%02d %02d:%02d:%02d" % tuple(int(p) for p in parts)
    if ftype in ("TIME", "TIMEEND"):
        parts = [text_of(child(target, p)) or "0" for p in ("HOUR", "MINUTE", "SECOND")]
        return "%02d:%02d:%02d" % tuple(int(p) for p in parts)
    if ftype in ("NUMBER", "NUMBER2"):
        value = text_of(child(target, "VALUE"))
        if value is None:
            return None
        d = decimal.Decimal(value).scaleb(-int(text_of(child(target, "NUMOFDEC")) or "0"))
        if text_of(child(target, "SIGN")) == "-":
            d = -d
        return number_text(d)
    if ftype == "STRINGARRAY":
        return ",".join(text_of(c) or "" for c in target if local(c.tag) == "COLUMNNAME")
    if ftype in ("CustomField", "MULTIADDON_FILTERS", "LOV"):
        return None
    return text_of(target)


def write_typed(node, ftype, value):
    """Writes a reply value the way XMLDecoder.decodeResponse reads it."""
    if ftype == "DATE":
        d = parse_date(value)
        if d is None:
            return False
        node.set_attr("qualifier", "OTHER")
        for name, part in (("YEAR", d.year), ("MONTH", d.month), ("DAY", d.day), ("HOUR", d.hour),
                           ("MINUTE", d.minute), ("SECOND", d.second), ("SUBSECOND", d.microsecond // 1000),
                           ("TIMEZONE", 0)):
            node.sub(name).text = str(part)
    elif ftype in ("TIME", "TIMEEND"):
        d = parse_date(value) or parse_date("1900-01-01 " + str(value))
        if d is None:
            return False
        for name, part in (("HOUR", d.hour), ("MINUTE", d.minute), ("SECOND", d.second), ("SUBSECOND", 0)):
            node.sub(name).text = str(part)
    elif ftype in ("NUMBER", "NUMBER2"):
        try:
            d = decimal.Decimal(str(value))
        except decimal.InvalidOperation:
            return False
        sign, digits, exponent = d.as_tuple()
        node.set_attr("qualifier", "ACCEPTED")
        node.sub("VALUE").text = str(int("".join(map(str, digits)) or "0") * (10 ** max(exponent, 0)))
        node.sub("NUMOFDEC").text = str(max(-exponent, 0))
        node.sub("SIGN").text = "-" if sign else "+"
    else:
        node.text = value if isinstance(value, str) else number_or_text(value)
    return True


# ---------------------------------------------------------------- mappings

def path_segments(path):
    return [s for s in (path or "").split("/") if s and s not in ("soapenv:Envelope", "soapenv:Body")]


def template_root(template):
    """Local name of the element a template's request is built on (the Body child for full envelopes)."""
    start = 0
    body = re.search(r"<([\w.\-]+:)?Body[\s>]", template)
    if body and "Envelope>" in template:
        start = body.end()
    for m in re.finditer(r"<([\w.\-]+:)?([\w.\-]+)", template[start:]):
        return m.group(2)
    return None


class Mappings(object):
    def __init__(self):
        self.xml = {}
        self.models = {}
        for path in glob.glob(os.path.join(XML_MAPPINGS_DIR, "*.json")):
            name = os.path.splitext(os.path.basename(path))[0]
            try:
                with open(path, encoding="utf-8") as f:
                    self.xml[name] = json.load(f)
            except ValueError as e:
                log("mapping %s: %s" % (name, e))
        for path in glob.glob(os.path.join(MODEL_MAPPINGS_DIR, "*.json")):
            name = os.path.splitext(os.path.basename(path))[0]
            try:
                with open(path, encoding="utf-8") as f:
                    self.models[name] = json.load(f)
            except ValueError as e:
                log("model mapping %s: %s" % (name, e))
        self.roots = {}
        for name, mapping in self.xml.items():
            if name.endswith("_Result") or not mapping.get("template"):
                continue
            root = template_root(mapping["template"])
            if root:
                self.roots.setdefault(root, []).append(name)

    def services_for(self, root_name):
        return self.roots.get(root_name, [])

    def model_op(self, service):
        """The model and operation (add, sync, get, delete) whose mapping names this service."""
        for name in (service, re.sub(r"_OlderVersion$", "", service),
                     "AddEmployeeBookLabor" if service == "AddLaborBooking" else None):
            if not name:
                continue
            for model, ops in self.models.items():
                for op in ("add", "sync", "get", "delete"):
                    if ops.get(op) == name:
                        return model, op
        return None, None


class ColumnResolver(object):
    """Finds the table column behind a mapping field: the field's own name when the table has such
    a column, otherwise the column SRV_FIELDALIASES gives for that name (JOBNUM -> EVT_CODE), the
    model's own aliases before the table's."""

    def __init__(self, table, model):
        self.have = column_map(table)
        self.aliases = {}
        for entity in (table, model):
            for f, c in db.execute("SELECT FAL_FIELD, FAL_COLUMN FROM SRV_FIELDALIASES WHERE upper(FAL_ENTITY) = ?",
                                   (entity.upper(),)):
                self.aliases[f.upper()] = c

    def column(self, field):
        name = field.get("name", "").upper()
        return self.have.get(name) or self.have.get((self.aliases.get(name) or "").upper())


def resolve(start, path):
    """Follows a mapping path from start: an element, ('@', value) for an attribute, or None."""
    node = start
    for i, seg in enumerate(path_segments(path)):
        name = seg.rsplit(":", 1)[-1]
        if node is start and i == 0 and local(node.tag) == name:
            continue
        if name.startswith("@"):
            value = attr(node, name[1:])
            return ("@", value) if value is not None else None
        found = child(node, name)
        if found is None:
            value = attr(node, name)
            return ("@", value) if value is not None else None
        node = found
    return node


def decode_request(mapping, operation):
    root = resolve(operation, mapping.get("rootPath", ""))
    if root is None or isinstance(root, tuple):
        root = operation
    values = []
    for field in mapping.get("fields", []):
        value = read_typed(resolve(root, field.get("path", "")), field.get("type", "STRING"))
        values.append((field, value))
    return values


def encode_result(service, records, value_of):
    """Builds the reply for service from its <service>_Result mapping: one element at rootPath per
    record, each field written at its path with value_of(record, field)."""
    mapping = mappings.xml.get(service + "_Result")
    if mapping is None:
        raise Fault("No reply layout for %s" % service, REASON_UNSUPPORTED)
    segments = path_segments(mapping.get("rootPath", ""))
    root_name = template_root(mapping.get("template") or "") or (
        segments[0].rsplit(":", 1)[-1] if segments and segments[0].endswith("_Result") else service + "_Result")
    if segments and segments[0].rsplit(":", 1)[-1] == root_name:
        segments = segments[1:]
    root = Node(root_name)
    parent = root
    for seg in segments[:-1]:
        parent = parent.get_or_add(seg.rsplit(":", 1)[-1])
    for record in records:
        item = parent.sub(segments[-1].rsplit(":", 1)[-1]) if segments else root
        for field in mapping.get("fields", []):
            # The server keeps no custom fields; a CustomField element must hold child elements
            if field.get("type") == "CustomField":
                continue
            value = value_of(record, field)
            if value is None or value == "":
                continue
            node = item
            parts = [p.rsplit(":", 1)[-1] for p in path_segments(field.get("path", ""))]
            if parts and parts[0] == root_name and item is root:
                parts = parts[1:]
            for p in parts[:-1]:
                node = node.get_or_add(p)
            if parts and parts[-1].startswith("@"):
                node.set_attr(parts[-1][1:], value)
            elif parts:
                target = node.sub(parts[-1])
                if not write_typed(target, field.get("type", "STRING"), value):
                    node.children.remove(target)
    if not root.children and records:
        root.sub("RESULT").text = "OK"
    return root.xml()


# ---------------------------------------------------------------- requests

def header_info(header):
    info = {}
    if header is None:
        return info
    for element in header.iter():
        name = local(element.tag).lower()
        if name in ("username", "password", "organization", "tenant", "sessionscenario", "sessionid",
                    "usageidentification") and name not in info:
            info[name] = (element.text or "").strip()
    return info


def authenticate(info, session):
    """The user the request runs as: checked against the server's own credentials, or the user of
    a valid session when the request carries none."""
    user = info.get("username")
    if user:
        user = user.split("@", 1)[0].upper()
        row = db.execute("SELECT CRD_PASSWORD FROM SRV_CREDENTIALS WHERE upper(CRD_USER) = ?", (user,)).fetchone()
        if row is None or row[0] != info.get("password"):
            raise Fault("Invalid username or password.", REASON_AUTHENTICATION)
        return user
    if session:
        return sessions[session]["user"]
    raise Fault("The request carries no credentials.", REASON_AUTHENTICATION)


def check_device(device_key):
    if not device_key:
        raise Fault("This device is not registered.", REASON_DEVICE_UNKNOWN)
    row = db.execute("SELECT NOTUSED FROM R5DEVICE WHERE DESTINATION = ?", (device_key,)).fetchone()
    if row is None:
        raise Fault("This device is not registered.", REASON_DEVICE_UNKNOWN)
    if str(row[0]).lower() in ("true", "+", "1"):
        raise Fault("This device is registered but not activated.", REASON_DEVICE_INACTIVE)


class Request(object):
    def __init__(self, operation, info, user):
        self.operation = operation
        self.info = info
        self.user = user


def handle_soap(data, ion_user=None):
    """Returns (status, body text) for one SOAP envelope; ion_user: the user of the ION token it came with."""
    try:
        envelope_el = ET.fromstring(data)
    except ET.ParseError as e:
        return 500, envelope(fault_body(Fault("The request could not be read: %s" % e)), None)
    header = child(envelope_el, "Header")
    body = child(envelope_el, "Body")
    operation = body[0] if body is not None and len(body) else None
    info = header_info(header)
    terminate = (info.get("sessionscenario") or "").lower() == "terminate"
    session = info.get("sessionid") or None
    with lock:
        # Each request is one transaction: a fault leaves the data as it was
        db.execute("BEGIN")
        try:
            if operation is None:
                raise Fault("The request has no body.")
            if session and session not in sessions:
                session = None
                raise Fault("The session has expired. Please log in again.", REASON_SESSION)
            user = ion_user or authenticate(info, session)
            request = Request(operation, info, user)
            name = local(operation.tag)
            if name in GRID_OPERATIONS:
                reply = grid_request(request)
            elif name == CONNECTOR_OPERATION:
                reply = connector_request(request)
            else:
                reply = mapped_request(request)
            if terminate:
                sessions.pop(session, None)
                session = None
            elif session is None:
                session = uuid.uuid4().hex.upper()
                sessions[session] = {"user": user, "created": now_text()}
            db.execute("COMMIT")
            if isinstance(reply, tuple):
                return reply + (session,)
            return 200, envelope(reply, session)
        except Fault as fault:
            db.execute("ROLLBACK")
            log("fault %s: %s" % (fault.reason, fault.message))
            if terminate:
                sessions.pop(session, None)
                session = None
            return 500, envelope(fault_body(fault), session)
        except sqlite3.Error as e:
            db.execute("ROLLBACK")
            log("database: %s" % e)
            return 500, envelope(fault_body(Fault("Database error: %s" % e)), None if terminate else session)


# ---------------------------------------------------------------- grids

def grid_request(request):
    info = next((e for e in request.operation.iter() if local(e.tag) == "FUNCTION_REQUEST_INFO"), None)
    if info is None:
        raise Fault("The grid request has no FUNCTION_REQUEST_INFO.")
    grid = child(info, "GRID")
    if grid is None:
        raise Fault("The grid request names no grid.")
    name = (attr(grid, "GRID_NAME") or "").strip()
    rows_wanted = int(attr(grid, "NUMBER_OF_ROWS_FIRST_RETURNED") or "50")
    cursor = int(attr(grid, "CURSOR_POSITION") or "0")
    parameters = {}
    filters = []
    sorts = []
    for element in info.iter():
        tag = local(element.tag)
        if tag == "LOV_PARAMETER":
            parameters[(attr(element, "ALIAS_NAME") or "").lower()] = attr(element, "VALUE")
        elif tag == "MADDON_FILTER" and attr(element, "ALIAS_NAME"):
            filters.append(dict((k, attr(element, k)) for k in
                                ("ALIAS_NAME", "OPERATOR", "VALUE", "JOINER", "LPAREN", "RPAREN")))
        elif tag == "ADDON_SORT" and attr(element, "ALIAS_NAME"):
            sorts.append((attr(element, "ALIAS_NAME"), (attr(element, "TYPE") or "ASC").upper()))
    log("grid %s cursor=%d rows=%d filters=%d" % (name, cursor, rows_wanted, len(filters)))

    if name.upper() not in REGISTRATION_REQUESTS + ("BCLOGIN",) and request.info.get("usageidentification"):
        check_device(request.info.get("usageidentification"))
    if name.upper() == "BCLOGIN":
        fields, rows = bclogin_grid(request, parameters)
    elif name.upper() == "BCTERM":
        fields = ["PVS_VERSION", "PVS_BUILD"]
        rows = db.execute("SELECT PVS_VERSION, PVS_BUILD FROM R5PRODUCTVERSIONS ORDER BY rowid").fetchall()
    elif name.upper() == "BCMTU_IPAD":
        fields, rows = last_updated_grid()
    else:
        table, known_as = grid_table(name)
        if table is None:
            raise Fault("Grid %s is not defined on this server." % name, REASON_UNSUPPORTED)
        fields, rows = table_grid(table, known_as, parameters, filters, sorts)

    start = max(cursor - 1, 0)
    page = rows[start:start + rows_wanted]
    more = start + len(page) < len(rows)
    result = Node(local(request.operation.tag) + "_Result")
    g = result.sub("GRIDRESULT").sub("GRID")
    meta = g.sub("METADATA")
    meta.sub("MORERECORDPRESENT").text = "+" if more else "-"
    meta.sub("CURRENTCURSORPOSITION").text = str(start + len(page))
    field_list = g.sub("FIELDS")
    for f in fields:
        field_list.sub("FIELD").set_attr("name", f)
    data = g.sub("DATA")
    for row in page:
        r = data.sub("R")
        for value in row:
            d = r.sub("D")
            if value is not None:
                d.text = value if isinstance(value, str) else number_or_text(value)
    return result.xml()


def number_or_text(value):
    if isinstance(value, float) and value == int(value):
        return str(int(value))
    return str(value)


def grid_table(name):
    """The table behind a grid and the grid name it is known by (NEW_X_IPAD is the newer name of
    X_IPAD or X)."""
    key = name.upper()
    candidates = [key]
    if key.startswith("NEW_"):
        candidates += [key[4:], re.sub(r"_IPAD$", "", key[4:])]
    for candidate in candidates:
        table = grid_tables.get(candidate)
        if table and table_name(table):
            return table_name(table), candidate
    return None, None


def condition(column, operator, value, args):
    operator = (operator or "=").strip().upper()
    value = value if value is not None else ""
    if operator == "IN":
        items = [v.strip().strip("'") for v in value.split(",") if v.strip()]
        args.extend(items)
        return "%s IN (%s)" % (column, ",".join("?" * len(items))) if items else "0"
    if operator == "IS EMPTY":
        return "(%s IS NULL OR %s = '')" % (column, column)
    if operator == "NOT EMPTY":
        return "(%s IS NOT NULL AND %s <> '')" % (column, column)
    if operator == "CONTAINS":
        args.append("%" + value + "%")
        return "%s LIKE ?" % column
    if operator == "BEGINS":
        args.append(value + "%")
        return "%s LIKE ?" % column
    if operator == "END":
        args.append("%" + value)
        return "%s LIKE ?" % column
    if operator in ("=", "!=", "<=", ">=", "<", ">"):
        args.append(value)
        return "%s %s ?" % (column, "<>" if operator == "!=" else operator)
    raise Fault("Filter operator %s is not supported." % operator)


def table_grid(table, grid, parameters, filters, sorts):
    """Rows of the grid's table: the grid's own subset (SRV_GRIDFILTERS), the request's filters,
    rows changed after parameter.lastupdated, and parameters naming a column."""
    have = column_map(table)
    fields = [c for c in columns(table) if c.upper() != "DMLTYPE"]
    args = []
    where = []

    subset = {}
    for column, value in db.execute("SELECT GRF_COLUMN, GRF_VALUE FROM SRV_GRIDFILTERS WHERE GRF_GRID = ?", (grid,)):
        subset.setdefault(have.get(column.upper(), column), []).append(value)
    for column, values in subset.items():
        where.append("%s IN (%s)" % (quote(column), ",".join("?" * len(values))))
        args += values

    # The filters of the download sessions the grid names (PrepareMobileDownloading) select its rows too
    for key, value in parameters.items():
        session = db.execute("SELECT MFS_FILTERS FROM SRV_MOBILESESSIONS WHERE MFS_SESSION = ?", (value,)).fetchone() \
            if key.endswith("_sessionid") and value else None
        filters = filters + [f for f in (json.loads(session[0]) if session and session[0] else []) if f["ALIAS_NAME"].upper() in have]
    terms = []
    for f in filters:
        column = have.get((f["ALIAS_NAME"] or "").upper())
        if column is None:
            log("grid filter %s ignored: %s has no such column" % (f["ALIAS_NAME"], table))
            term = "1"
        else:
            term = condition(quote(column), f["OPERATOR"], f["VALUE"], args)
        terms.append(((f["LPAREN"] or "").lower() == "true", term, (f["RPAREN"] or "").lower() == "true",
                      "OR" if (f["JOINER"] or "").upper() == "OR" else "AND"))
    if terms:
        if sum(t[0] for t in terms) == sum(t[2] for t in terms):
            expression = ""
            for i, (lp, term, rp, joiner) in enumerate(terms):
                expression += ("(" if lp else "") + term + (")" if rp else "")
                if i < len(terms) - 1:
                    expression += " %s " % joiner
        else:
            expression = " AND ".join(t[1] for t in terms)
        where.append("(%s)" % expression)

    for key, value in parameters.items():
        name = key.split(".", 1)[-1].upper()
        if key == "parameter.lastupdated":
            since = parse_date(value)
            if since is not None and since.year > 1900 and is_table(table):
                where.append("COALESCE((SELECT RST_UPDATED FROM SRV_ROWSTAMPS WHERE RST_TABLE = ? AND "
                             "RST_ROWID = %s.rowid), ?) > ?" % quote(table))
                args += [table.upper(), started, since.strftime("%Y-%m-%d %H:%M:%S.%f")[:23]]
        elif name in have and value not in (None, ""):
            where.append("%s = ?" % quote(have[name]))
            args.append(value)

    order = []
    for alias, direction in sorts:
        column = have.get(alias.upper())
        if column:
            order.append("%s %s" % (quote(column), "DESC" if direction == "DESC" else "ASC"))
    if is_table(table):
        order.append("rowid")
    sql = "SELECT %s FROM %s" % (",".join(quote(c) for c in fields), quote(table))
    if where:
        sql += " WHERE " + " AND ".join(where)
    if order:
        sql += " ORDER BY " + ",".join(order)
    return fields, db.execute(sql, args).fetchall()


def is_table(name):
    return db.execute("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", (name,)).fetchone() is not None


def bclogin_grid(request, parameters):
    """The user's login row: the organization asked for, the user's group there, the server
    version and this device's code. A device that is not registered gets reason code 5."""
    org = parameters.get("parameter.org") or request.info.get("organization") or ""
    device_key = parameters.get("parameter.devicekey") or request.info.get("usageidentification")
    check_device(device_key)
    user = db.execute("SELECT * FROM R5USERS WHERE upper(USR_CODE) = ?", (request.user,))
    user = rows_as_dicts(user)
    if not user:
        raise Fault("User %s does not exist." % request.user, REASON_AUTHENTICATION)
    user = user[0]
    access = rows_as_dicts(db.execute(
        "SELECT UOG_GROUP, ORG_COMMON FROM R5USERORGANIZATION JOIN R5ORGANIZATION ON ORG_CODE = UOG_ORG "
        "WHERE UOG_USER = ? AND upper(UOG_ORG) = upper(?)", (user["USR_CODE"], org)))
    if not access:
        raise Fault("User %s has no access to organization %s." % (user["USR_CODE"], org), REASON_AUTHENTICATION)
    version = db.execute("SELECT PVS_VERSION, PVS_BUILD FROM R5PRODUCTVERSIONS ORDER BY rowid LIMIT 1").fetchone()
    datefmt = db.execute("SELECT LOC_DATEFMT FROM R5LOCALES WHERE LOC_LANG = ?", (user["USR_LANG"],)).fetchone()
    device = db.execute("SELECT PRINTERCODE FROM R5DEVICE WHERE DESTINATION = ?", (device_key,)).fetchone()
    row = [
        ("usr_code", user["USR_CODE"]), ("usr_org", org.upper()), ("usr_common", access[0]["ORG_COMMON"]),
        ("usr_lang", user["USR_LANG"]), ("usr_group", user["USR_GROUP"]), ("uog_group", access[0]["UOG_GROUP"]),
        ("usr_time", now_text()), ("usr_desc", user["USR_DESC"]), ("loc_datefmt", datefmt[0] if datefmt else None),
        ("usr_mos", user["USR_MOS"]), ("usr_moborg", user["USR_MOBORG"]),
        ("usr_mobileadm", user["USR_MOBILEADM"]), ("usr_cdkey", None), ("usr_mfa", user["USR_MFA"]),
        ("usr_allowmobilesettings", user["USR_ALLOWMOBILESETTINGS"]),
        ("usr_enablebiometrics", user["USR_ENABLEBIOMETRICS"]),
        ("usr_allowmobilesyncconfig", user["USR_ALLOWMOBILESYNCCONFIG"]),
        ("usr_enablemobilerestoreuser", user["USR_ENABLEMOBILERESTOREUSER"]),
        ("pvs_version", version[0] if version else None), ("pvs_build", version[1] if version else None),
        ("usr_mobsvsyn", user["USR_MOBSVSYN"]), ("usr_queryversion", user["USR_QUERYVERSION"]),
        ("dev_code", str(device[0]) if device else None),
    ]
    return [n for n, v in row], [[v for n, v in row]]


def last_updated_grid():
    """BCMTU_IPAD: when each grid table last changed."""
    fields = ["TABLENAME", "LASTUPDATED"]
    rows = []
    for table in sorted(set(t.upper() for t in grid_tables.values())):
        if not table_name(table) or not is_table(table_name(table)) or table.startswith("SRV_"):
            continue
        last = db.execute("SELECT MAX(RST_UPDATED) FROM SRV_ROWSTAMPS WHERE RST_TABLE = ?", (table,)).fetchone()[0]
        rows.append([table, (last or started)[:19]])
    return fields, rows


# ---------------------------------------------------------------- connector (MP0123)

def connector_request(request):
    """Inserts the datafields of each action into the table its DAO class names
    (DAOConfigsettings -> R5CONFIGSETTINGS); a row with the same key is replaced."""
    done = 0
    for action in request.operation.iter():
        if local(action.tag) != "action":
            continue
        dao = text_of(child(action, "daoClass")) or ""
        table = table_name("R5" + re.sub(r"^DAO", "", dao).upper())
        data = child(action, "data")
        values = {}
        for datafield in (data if data is not None else []):
            name = text_of(child(datafield, "name"))
            value = child(datafield, "value")
            value = value.text if value is not None else None
            if name:
                values[name.upper()] = None if value in (None, "null") else value
                # A date comes as the device writes it (MM-dd-yyyy HH:mm:ss); it is kept as the server's dates are
                if value and re.match(r"\d\d-\d\d-\d{4} \d\d:\d\d:\d\d$", value):
                    values[name.upper()] = parse_date(value).strftime("%Y-%m-%d %H:%M:%S")
        if table is None:
            table = "R5" + re.sub(r"^DAO", "", dao).upper()
            db.execute("CREATE TABLE %s (%s)" % (quote(table), ",".join(quote(c) for c in values)))
        have = column_map(table)
        for c in values:
            if c not in have:
                db.execute("ALTER TABLE %s ADD COLUMN %s" % (quote(table), quote(c)))
        have = column_map(table)
        keys = primary_keys(table)
        if keys and all(values.get(k.upper()) is not None for k in keys):
            db.execute("DELETE FROM %s WHERE %s" % (quote(table), " AND ".join("%s = ?" % quote(k) for k in keys)),
                       [values[k.upper()] for k in keys])
        names = list(values)
        db.execute("INSERT INTO %s (%s) VALUES (%s)" % (quote(table), ",".join(quote(have[n]) for n in names),
                                                         ",".join("?" * len(names))), [values[n] for n in names])
        log("connector %s: stored a row in %s %s" % (dao, table, values))
        done += 1
    return "<%s_Result><RESULT>%d</RESULT></%s_Result>" % (CONNECTOR_OPERATION, done, CONNECTOR_OPERATION)


# ---------------------------------------------------------------- model and run requests

def pick_service(operation):
    candidates = mappings.services_for(local(operation.tag))
    if not candidates:
        raise Fault("Operation %s is not supported by this server." % local(operation.tag), REASON_UNSUPPORTED)
    if len(candidates) == 1:
        return candidates[0]

    def score(name):
        mapping = mappings.xml[name]
        root = resolve(operation, mapping.get("rootPath", ""))
        if root is None or isinstance(root, tuple):
            return -1
        return sum(1 for f in mapping.get("fields", []) if resolve(root, f.get("path", "")) is not None)
    return max(sorted(candidates), key=score)


def mapped_request(request):
    service = pick_service(request.operation)
    model, op = mappings.model_op(service)
    if service not in REGISTRATION_REQUESTS and request.info.get("usageidentification"):
        check_device(request.info.get("usageidentification"))
    handler = RUN_REQUESTS.get(service)
    if model is None or handler is not None:
        values = dict((f.get("name"), v) for f, v in decode_request(mappings.xml[service], request.operation))
        log("run %s %s" % (service, sorted(k for k, v in values.items() if v is not None)))
        if handler is None:
            raise Fault("%s is not supported by this server." % service, REASON_UNSUPPORTED)
        return handler(request, service, values)
    return model_request(service, model, op, request)


def model_table(model):
    """The table a model's records live in, and whether an add may update an existing row (models
    that act on another table's rows, such as R5OPERATORCHECKLISTSCOMPLETE)."""
    row = db.execute("SELECT MDT_TABLE, MDT_UPSERT FROM SRV_MODELTABLES WHERE MDT_MODEL = ?", (model,)).fetchone()
    table = table_name(row[0] if row else model)
    if table is None:
        raise Fault("%s records are not kept by this server." % model, REASON_UNSUPPORTED)
    return table, bool(row and row[1] == "+")


CAMPAIGN_STATUS_LINKS = {"MarkAsPassed": "P", "MarkAsFailed": "F", "MarkAsNotEvaluated": "NE"}


def model_request(service, model, op, request):
    table, upsert = model_table(model)
    resolver = ColumnResolver(table, model)
    values = {}
    for field, value in decode_request(mappings.xml[service], request.operation):
        column = resolver.column(field)
        if column and column.upper() != "DMLTYPE" and value is not None and column not in values:
            values[column] = value
    # A survey line's status changes through the action link the device sends with it
    if values.get("CGO_STATUS_CHANGE_LINK") in CAMPAIGN_STATUS_LINKS:
        values["CGO_STATUS"] = CAMPAIGN_STATUS_LINKS[values["CGO_STATUS_CHANGE_LINK"]]
    # Who and when the server records on an add or an update (SRV_STAMPS), whatever the request says
    for column, stamp in db.execute("SELECT STM_COLUMN, STM_VALUE FROM SRV_STAMPS WHERE upper(STM_TABLE) IN (?, ?) "
                                    "AND STM_OP = ?", (table.upper(), model.upper(), op)).fetchall():
        values[column] = request.user if stamp == "USER" else now_text()
    keys = primary_keys(table)
    log("%s %s (%s) on %s %s" % (op, model, service, table, dict((k, values.get(k)) for k in keys)))
    if op == "get":
        rows = find_rows(table, dict((k, values[k]) for k in keys if k in values) or values)
    elif op == "add":
        rows = [add_row(table, keys, values, upsert)]
    elif op == "sync":
        rows = [update_row(table, keys, values)]
    else:
        rows = [delete_row(table, keys, values)]
    return encode_result(service, rows, lambda row, f: row.get(resolver.column(f)))


def find_rows(table, criteria):
    if not criteria:
        raise Fault("No key values were given for %s." % table)
    return rows_as_dicts(db.execute("SELECT * FROM %s WHERE %s ORDER BY rowid" % (
        quote(table), " AND ".join("%s = ?" % quote(c) for c in criteria)), list(criteria.values())))


def find_one(table, keys, values):
    """The one row the key values given select; the request must name it."""
    criteria = dict((k, values[k]) for k in keys if values.get(k) is not None)
    rows = find_rows(table, criteria) if criteria else []
    if len(rows) != 1:
        raise Fault("Record cannot be found on the server." if not rows else
                    "The key values given select more than one %s record." % table)
    return dict((k, rows[0][k]) for k in keys), rows[0]


def add_row(table, keys, values, upsert):
    values = dict(values)
    if upsert and keys and all(values.get(k) is not None for k in keys) and \
            find_rows(table, dict((k, values[k]) for k in keys)):
        return update_row(table, keys, values)
    number = db.execute("SELECT ANM_COLUMN, ANM_NEXT FROM SRV_AUTONUMBERS WHERE upper(ANM_TABLE) = ?",
                        (table.upper(),)).fetchone()
    if number:
        values[column_map(table)[number[0].upper()]] = str(number[1])
        db.execute("UPDATE SRV_AUTONUMBERS SET ANM_NEXT = ANM_NEXT + 1 WHERE upper(ANM_TABLE) = ?", (table.upper(),))
    if keys and all(values.get(k) is not None for k in keys) and find_rows(table, dict((k, values[k]) for k in keys)):
        raise Fault("A %s record with this key already exists." % table)
    names = list(values)
    cursor = db.execute("INSERT INTO %s (%s) VALUES (%s)" % (quote(table), ",".join(quote(n) for n in names),
                                                            ",".join("?" * len(names))), [values[n] for n in names])
    return rows_as_dicts(db.execute("SELECT * FROM %s WHERE rowid = ?" % quote(table), (cursor.lastrowid,)))[0]


def update_row(table, keys, values):
    criteria, row = find_one(table, keys, values)
    changes = dict((c, v) for c, v in values.items() if c not in criteria and str(v) != str(row.get(c)))
    if changes:
        db.execute("UPDATE %s SET %s WHERE %s" % (
            quote(table), ",".join("%s = ?" % quote(c) for c in changes),
            " AND ".join("%s = ?" % quote(c) for c in criteria)), list(changes.values()) + list(criteria.values()))
    return find_rows(table, criteria)[0]


def delete_row(table, keys, values):
    """Deletes the row and notes it in R5MOBILESYNCDELETE, which BCDELETE hands to the devices."""
    criteria, row = find_one(table, keys, values)
    db.execute("DELETE FROM %s WHERE %s" % (quote(table), " AND ".join("%s = ?" % quote(c) for c in criteria)),
               list(criteria.values()))
    db.execute("INSERT INTO R5MOBILESYNCDELETE (MSD_PK, MSD_KEYS, MSD_TABLENAME, MSD_VALUES) "
               "SELECT COALESCE(MAX(MSD_PK), 0) + 1, ?, ?, ? FROM R5MOBILESYNCDELETE",
               ("\n".join(criteria), table.upper(), "\n".join(str(v) for v in criteria.values())))
    return row


# Run requests the server does itself; each gets the request, the service name and the request
# values by mapping field name, and returns the reply body.

def add_printer(request, service, values):
    """Registers this device (DESTINATION) in the server's device register."""
    device = values.get("DESTINATION")
    if not device:
        raise Fault("No device key was given.")
    not_used = "true" if str(values.get("NOTUSED")).lower() == "true" else "false"
    row = db.execute("SELECT PRINTERCODE FROM R5DEVICE WHERE DESTINATION = ?", (device,)).fetchone()
    if row:
        db.execute("UPDATE R5DEVICE SET PRINTERDESC = ?, ORGANIZATIONCODE = ?, TYPECODE = ? WHERE DESTINATION = ?",
                   (values.get("PRINTERDESC"), values.get("ORGANIZATIONCODE"), values.get("TYPECODE"), device))
    else:
        code = db.execute("SELECT COALESCE(MAX(CAST(PRINTERCODE AS INTEGER)), 0) + 1 FROM R5DEVICE").fetchone()[0]
        db.execute("INSERT INTO R5DEVICE (PRINTERCODE, PRINTERDESC, RECORDID, ORGANIZATIONCODE, DESTINATION, TYPECODE, "
                   "NOTUSED, LASTLOGINDATE) VALUES (?, ?, 0, ?, ?, ?, ?, ?)",
                   (str(code), values.get("PRINTERDESC"), values.get("ORGANIZATIONCODE"), device,
                    values.get("TYPECODE"), not_used, now_text()))
    log("device %s registered (not used: %s)" % (device, not_used))
    record = rows_as_dicts(db.execute("SELECT * FROM R5DEVICE WHERE DESTINATION = ?", (device,)))[0]
    return encode_result(service, [record], lambda r, f: r.get(f.get("name")))


def validate_authentication_code(request, service, values):
    row = db.execute("SELECT CRD_MFACODE FROM SRV_CREDENTIALS WHERE upper(CRD_USER) = ?", (request.user,)).fetchone()
    passed = bool(row and row[0] and row[0] == values.get("MFAPASSWORD"))
    return encode_result(service, [{"PASS_MFA_VALIDATION": "true" if passed else "false"}],
                         lambda r, f: r.get(f.get("name")))


def prepare_mobile_downloading(request, service, values):
    """Opens a mobile download session for one filtered table, keeping its filters (the
    organization, the asset); the grids then send its id and get the rows those filters select."""
    session = uuid.uuid4().hex.upper()[:30]
    filters = [dict((k, attr(e, k)) for k in ("ALIAS_NAME", "OPERATOR", "VALUE", "JOINER", "LPAREN", "RPAREN"))
               for e in request.operation.iter() if local(e.tag) == "MADDON_FILTER" and attr(e, "ALIAS_NAME")]
    db.execute("INSERT INTO SRV_MOBILESESSIONS (MFS_SESSION, MFS_TABLE, MFS_USER, MFS_CREATED, MFS_FILTERS) VALUES (?, ?, ?, ?, ?)",
               (session, values.get("TABLENAME"), request.user, now_text(), json.dumps(filters)))
    return encode_result(service, [{"SESSION": session}], lambda r, f: r.get(f.get("name")))


def after_download_completed(request, service, values):
    db.execute("DELETE FROM SRV_MOBILESESSIONS WHERE MFS_SESSION = ?", (values.get("SESSION"),))
    return encode_result(service, [{"SESSION": values.get("SESSION")}], lambda r, f: r.get(f.get("name")))


def download_attachment(request, service, values):
    """One chunk of a stored file as a multipart reply: the XML part, then the bytes."""
    code, name = values.get("DOCUMENTCODE"), values.get("FILE")
    row = None
    if code:
        row = db.execute("SELECT FIL_DATA FROM SRV_FILES WHERE FIL_DOCCODE = ? ORDER BY rowid DESC", (code,)).fetchone()
    for file_name in (name, urllib.parse.unquote_plus(name or "")):
        if row is None and file_name:
            row = db.execute("SELECT FIL_DATA FROM SRV_FILES WHERE FIL_NAME = ? ORDER BY rowid DESC",
                             (file_name,)).fetchone()
    if row is None:
        raise Fault("File %s was not found on the server." % (name or code))
    data = bytes(row[0])
    start = max(int(values.get("STARTOFFSET") or "1") - 1, 0)
    size = int(values.get("CHUNKSIZE") or "5000000")
    chunk = data[start:start + size]
    record = {"FILE": name, "DOCUMENTCODE": code, "STARTOFFSET": str(start + 1), "CHUNKSIZE": str(len(chunk)),
              "ENDOFFILE": "true" if start + size >= len(data) else "false"}
    xml = encode_result(service, [record], lambda r, f: r.get(f.get("name")))
    if "CHUNKSIZE" not in xml:
        xml = xml.replace("</%s>" % local_root(xml), "<CHUNKSIZE>%d</CHUNKSIZE></%s>" % (len(chunk), local_root(xml)), 1)
    return ("multipart", xml, chunk)


def add_document_association(request, service, values):
    """Links a document to a record: the document's row for that entity, made from the row the
    document was added with."""
    code, entity, record = (values.get("DOCUMENTENTITY_DOCUMENTENTITYID_DOCUMENT"), values.get("DOC_RENTITY"),
                            values.get("DOCUMENTENTITY_DOCUMENTENTITYID_CODE"))
    rows = rows_as_dicts(db.execute("SELECT * FROM R5DOCUMENTS WHERE DOC_CODE = ? ORDER BY rowid", (code,)))
    if not rows:
        raise Fault("Document %s was not found on the server." % code)
    if not any(r["DOC_RENTITY"] == entity and r["DOC_ENTITYCODE"] == record for r in rows):
        # The row the document was added with: for no record, or for the record's code without its
        # organization (equipment PUMP-001 is linked as PUMP-001#ORG1)
        own = (record or "").split("#", 1)[0]
        bare = [r for r in rows if (not r["DOC_RENTITY"] and not r["DOC_ENTITYCODE"])
                or (r["DOC_RENTITY"] == entity and r["DOC_ENTITYCODE"] == own)]
        if bare:
            db.execute("UPDATE R5DOCUMENTS SET DOC_RENTITY = ?, DOC_ENTITYCODE = ? WHERE DOC_CODE = ? AND "
                       "((DOC_RENTITY IS NULL AND DOC_ENTITYCODE IS NULL) OR (DOC_RENTITY = ? AND DOC_ENTITYCODE = ?))",
                       (entity, record, code, entity, own))
        else:
            row = dict(rows[0], DOC_RENTITY=entity, DOC_ENTITYCODE=record)
            names = [n for n in row if n.upper() != "DMLTYPE"]
            db.execute("INSERT INTO R5DOCUMENTS (%s) VALUES (%s)" % (",".join(quote(n) for n in names),
                                                                    ",".join("?" * len(names))), [row[n] for n in names])
    log("document %s linked to %s %s" % (code, entity, record))
    return encode_result(service, [{"DOC_CODE": code}], lambda r, f: r.get(f.get("name")))


def document_associations(request, service, values):
    """The documents linked to one record (RENTITY, CODEVALUE)."""
    rows = rows_as_dicts(db.execute("SELECT * FROM R5DOCUMENTS WHERE DOC_RENTITY = ? AND DOC_ENTITYCODE = ? ORDER BY rowid",
                                    (values.get("RENTITY"), values.get("CODEVALUE"))))
    return encode_result(service, rows, lambda r, f: r.get(f.get("name")))


def isolate_permit(request, service, values):
    """Marks the permit isolated (IsolatePermitToWork) or no longer isolated (DeisolatePermitToWork)."""
    code = values.get("PWL_PTW")
    if not db.execute("SELECT 1 FROM R5PERMITTOWORK WHERE PTW_CODE = ?", (code,)).fetchone():
        raise Fault("Permit to work %s was not found on the server." % code)
    db.execute("UPDATE R5PERMITTOWORK SET PTW_ISOLATED = ? WHERE PTW_CODE = ?",
               ("+" if service == "IsolatePermitToWork" else "-", code))
    return encode_result(service, [values], lambda r, f: r.get(f.get("name")))


def permit_loto_default(request, service, values):
    """What a new LOTO line of a permit starts with: the permit, its organization and its status."""
    row = db.execute("SELECT PTW_CODE, PTW_ORG, PTW_STATUS FROM R5PERMITTOWORK WHERE PTW_CODE = ? AND PTW_ORG = ?",
                     (values.get("PERMITTOWORKCODE"), values.get("ORGANIZATIONCODE"))).fetchone()
    if row is None:
        raise Fault("Permit to work %s was not found on the server." % values.get("PERMITTOWORKCODE"))
    record = {"PERMITTOWORKCODE": row[0], "ORGANIZATION": row[1], "DELETEPENDING": "-", "STATUSCODE": row[2]}
    return encode_result(service, [record], lambda r, f: r.get(f.get("name")))


# The columns of a permit that a review of each signature type (its ESTP system code) signs
PERMIT_REVIEW_COLUMNS = {"PRPB": ("PREPAREDBY", "PTW_PREPAREDBY", "PTW_PREPARED"),
                         "RESP": ("RESPONSIBLE", "PTW_RESPONSIBLE", "PTW_RESPONSIBLEDATE"),
                         "HLDR": ("HOLDER", "PTW_HOLDER", "PTW_HOLDERDATE")}


def review_permit(request, service, values):
    """A review of a permit (ReviewPermitToWork): its signer and date go to the columns of its
    signature type, and the permit notes it as its latest review."""
    code, org = values.get("ENTITYCODE"), values.get("ENTITYORG")
    if not db.execute("SELECT 1 FROM R5PERMITTOWORK WHERE PTW_CODE = ? AND PTW_ORG = ?", (code, org)).fetchone():
        raise Fault("Permit to work %s was not found on the server." % code)
    rcode = db.execute("SELECT UCO_RCODE FROM R5UCODES WHERE UCO_RENTITY = 'ESTP' AND UCO_CODE = ?",
                       (values.get("SIGNATURETYPE"),)).fetchone()
    if rcode is None or rcode[0] not in PERMIT_REVIEW_COLUMNS:
        raise Fault("%s is not a review signature type of a permit." % values.get("SIGNATURETYPE"))
    field, signer_column, date_column = PERMIT_REVIEW_COLUMNS[rcode[0]]
    signer = values.get(field) or values.get("USERCODE")
    date = values.get("EXTERNALDATE") or now_text()
    db.execute("UPDATE R5PERMITTOWORK SET %s = ?, %s = ?, PTW_REVIEWEDBY = ?, PTW_REVIEWED = ?, PTW_REVIEWEDTYPE = ?, "
               "PTW_UPDATED = ? WHERE PTW_CODE = ? AND PTW_ORG = ?" % (signer_column, date_column),
               (signer, date, signer, date, values.get("SIGNATURETYPE"), now_text(), code, org))
    log("permit %s reviewed (%s): %s %s" % (code, rcode[0], signer, date))
    return encode_result(service, [values], lambda r, f: r.get(f.get("name")))


def sync_user(request, service, values):
    """The user's own record: a new description, or a new password after the current one; the
    password goes to the server's credentials, never into R5USERS."""
    user = (values.get("USR_CODE") or "").upper()
    if user != request.user:
        raise Fault("Only your own user record can be changed.", REASON_AUTHENTICATION)
    if values.get("USR_PASSWORD"):
        current = db.execute("SELECT CRD_PASSWORD FROM SRV_CREDENTIALS WHERE upper(CRD_USER) = ?", (user,)).fetchone()
        if current is None or current[0] != values.get("USR_CURRENT_PASSWORD"):
            raise Fault("The current password is not correct.", REASON_AUTHENTICATION)
        if values.get("USR_PASSWORD") != values.get("USR_CONFIRM_PASSWORD"):
            raise Fault("The new password and its confirmation differ.")
        db.execute("UPDATE SRV_CREDENTIALS SET CRD_PASSWORD = ? WHERE upper(CRD_USER) = ?", (values["USR_PASSWORD"], user))
    if values.get("USR_DESC"):
        db.execute("UPDATE R5USERS SET USR_DESC = ? WHERE upper(USR_CODE) = ?", (values["USR_DESC"], user))
    return encode_result(service, [{"USR_CODE": user}], lambda r, f: r.get(f.get("name")))


def sync_open_work_order(request, service, values):
    """Applies the open work orders panel's update to one work order of the equipment: its new
    status (OPEVT_STATUS), scheduled start (OPEVT_SCHED_STARTDATE) and assignee (EVT_PERSON);
    a closed work order is refused."""
    row = db.execute("SELECT EVT_RSTATUS FROM R5EVENTS WHERE EVT_CODE = ? AND EVT_ORG = ?",
                     (values.get("EVT_CODE"), values.get("EVT_ORG"))).fetchone()
    if row is None:
        raise Fault("Work order %s was not found on the server." % values.get("EVT_CODE"))
    if row[0] in ("C", "CANC"):
        raise Fault("Work order %s is closed and cannot be changed." % values.get("EVT_CODE"))
    status = values.get("OPEVT_STATUS")
    rstatus = db.execute("SELECT UCO_RCODE FROM R5UCODES WHERE UCO_RENTITY = 'EVST' AND UCO_CODE = ?", (status,)).fetchone()
    if rstatus is None:
        raise Fault("Status %s is not a work order status." % status)
    db.execute("UPDATE R5EVENTS SET EVT_STATUS = ?, EVT_RSTATUS = ?, EVT_TARGET = COALESCE(?, EVT_TARGET), EVT_PERSON = ?, "
               "EVT_UPDATED = ? WHERE EVT_CODE = ? AND EVT_ORG = ?",
               (status, rstatus[0], values.get("OPEVT_SCHED_STARTDATE"), values.get("EVT_PERSON"), now_text(),
                values.get("EVT_CODE"), values.get("EVT_ORG")))
    return encode_result(service, [{"JOBNUM": values.get("EVT_CODE")}], lambda r, f: r.get(f.get("name")))


def approve_receipt_line(request, service, values):
    """Approves one line of a PO receipt (ApproveSinglePOReceiptActiveLine), the receipt when no
    line waits any more, and opens the commissioning work order of the asset the line receives."""
    receipt, line = values.get("DKL_DCKCODE"), values.get("DKL_LINE")
    row = db.execute("SELECT DKL_LINERSTATUS, DKL_OBJECT, DKL_OBJECT_ORG, DKL_OBJECT_DESC, DKL_MRC FROM R5DOCKLINES "
                     "WHERE DKL_DCKCODE = ? AND DKL_LINE = ?", (receipt, line)).fetchone()
    if row is None:
        raise Fault("Line %s of PO receipt %s was not found on the server." % (line, receipt))
    if row[0] != "U":
        raise Fault("Line %s of PO receipt %s is not an active line." % (line, receipt))
    # The line receives what was counted, or else what the order line still waits for
    db.execute("UPDATE R5DOCKLINES SET DKL_LINESTATUS = 'A', DKL_LINERSTATUS = 'A', DKL_RECVQTY = CASE WHEN "
               "CAST(COALESCE(DKL_COUNTQTY, 0) AS REAL) > 0 THEN DKL_COUNTQTY ELSE DKL_ORDERQTY END WHERE DKL_DCKCODE = ? AND DKL_LINE = ?",
               (receipt, line))
    close_receipt(receipt)
    if row[1]:
        db.execute("INSERT INTO R5EVENTS (EVT_CODE, EVT_ORG, EVT_DESC, EVT_TYPE, EVT_RTYPE, EVT_JOBTYPE, EVT_STATUS, EVT_RSTATUS, "
                   "EVT_OBJECT, EVT_OBJECT_ORG, EVT_OBJECT_DESC, EVT_MRC, EVT_REPORTED, EVT_CREATED, EVT_CREATEDBY, EVT_UPDATED) "
                   "VALUES (?, ?, ?, 'PPM', 'PPM', 'PPM', 'R', 'R', ?, ?, ?, ?, ?, ?, ?, ?)",
                   (next_code("R5EVENTS"), row[2], "Commissioning of %s" % row[1], row[1], row[2], row[3], row[4],
                    now_text(), now_text(), request.user, now_text()))
    return encode_result(service, [{"PORECEIPTCODE": receipt, "PORECEIPTLINENUM": line}], lambda r, f: r.get(f.get("name")))


def close_receipt(receipt):
    """A receipt none of whose lines waits any more is approved, or cancelled when every line is."""
    if not db.execute("SELECT 1 FROM R5DOCKLINES WHERE DKL_DCKCODE = ? AND DKL_LINERSTATUS = 'U'", (receipt,)).fetchone():
        cancelled = not db.execute("SELECT 1 FROM R5DOCKLINES WHERE DKL_DCKCODE = ? AND DKL_LINERSTATUS <> 'C'", (receipt,)).fetchone()
        status = ("C", "Cancelled") if cancelled else ("A", "Approved")
        db.execute("UPDATE R5DOCKRECEIPTS SET DCK_STATUS = ?, DCK_RSTATUS = ?, DCK_STATUS_DESC = ? WHERE DCK_CODE = ?",
                   (status[0], status[0], status[1], receipt))


def cancel_receipt_line(request, service, values):
    """Cancels one waiting line of a PO receipt (CancelPOReceiptLine), and the receipt with it when
    no line waits any more."""
    receipt, line = values.get("DKL_DCKCODE"), values.get("DKL_LINE")
    row = db.execute("SELECT DKL_LINERSTATUS FROM R5DOCKLINES WHERE DKL_DCKCODE = ? AND DKL_LINE = ?", (receipt, line)).fetchone()
    if row is None:
        raise Fault("Line %s of PO receipt %s was not found on the server." % (line, receipt))
    if row[0] != "U":
        raise Fault("Line %s of PO receipt %s is not an active line." % (line, receipt))
    db.execute("UPDATE R5DOCKLINES SET DKL_OLDLINESTATUS = DKL_LINESTATUS, DKL_OLDLINERSTATUS = DKL_LINERSTATUS, "
               "DKL_LINESTATUS = 'C', DKL_LINERSTATUS = 'C' WHERE DKL_DCKCODE = ? AND DKL_LINE = ?", (receipt, line))
    close_receipt(receipt)
    log("line %s of PO receipt %s cancelled" % (line, receipt))
    return encode_result(service, [values], lambda r, f: r.get(f.get("name")))


def add_nonconformity_observation(request, service, values):
    """AddNonconformityObservation: a new nonconformity (its NCF_ fields) with its first
    observation (its NCO_ fields), each numbered by SRV_AUTONUMBERS."""
    records = []
    for table, prefix in (("R5NONCONFORMITIES", "NCF_"), ("R5NONCONFORMOBSERVATIONS", "NCO_")):
        have = column_map(table)
        records.append(dict((have[k.upper()], v) for k, v in values.items()
                            if k.upper().startswith(prefix) and k.upper() in have and v not in (None, "", "<Auto-Generated>")))
    nonconformity, observation = records
    # The system and assembly levels may come in their other XML paths (a system level alone, or with an assembly)
    for column, variants in (("NCF_SYSLEVEL", ("NCF_SYSLEVEL_NN_C2", "NCF_SYSLEVEL_NN_C3")), ("NCF_ASMLEVEL", ("NCF_ASMLEVEL_NN_C2",))):
        if column not in nonconformity:
            nonconformity[column] = next((nonconformity[v] for v in variants if v in nonconformity), None)
    nonconformity = add_row("R5NONCONFORMITIES", primary_keys("R5NONCONFORMITIES"), nonconformity, False)
    db.execute("UPDATE R5NONCONFORMITIES SET NCF_PK = NCF_CODE WHERE NCF_CODE = ?", (nonconformity["NCF_CODE"],))
    observation.update({"NCO_CODE": nonconformity["NCF_CODE"], "NCO_ORG": nonconformity["NCF_ORG"], "NCO_OBSERVATION": 1,
                        "NCO_RECORDED": now_text(), "NCO_RECORDEDBY": request.user})
    observation.setdefault("NCO_DESC", nonconformity["NCF_DESC"])
    observation = add_row("R5NONCONFORMOBSERVATIONS", primary_keys("R5NONCONFORMOBSERVATIONS"), observation, False)
    return encode_result(service, [{"NONCONFORMITYCODE": nonconformity["NCF_CODE"], "OBSERVATIONPK": observation["NCO_PK"],
                                    "OBSERVATIONNUM": "1"}], lambda r, f: r.get(f.get("name")))


def add_observation(request, service, values):
    """AddObservation: a new observation (its NCO_ fields) of nonconformity NCO_CODE, in the
    nonconformity's organization (NCF_ORG), numbered after that nonconformity's last observation."""
    have = column_map("R5NONCONFORMOBSERVATIONS")
    observation = dict((have[k.upper()], v) for k, v in values.items() if k.upper() in have and v not in (None, ""))
    observation["NCO_ORG"] = values.get("NCF_ORG")
    observation["NCO_OBSERVATION"] = db.execute("SELECT COALESCE(MAX(NCO_OBSERVATION), 0) + 1 FROM R5NONCONFORMOBSERVATIONS "
                                                "WHERE NCO_CODE = ? AND NCO_ORG = ?",
                                                (observation.get("NCO_CODE"), observation["NCO_ORG"])).fetchone()[0]
    observation = add_row("R5NONCONFORMOBSERVATIONS", primary_keys("R5NONCONFORMOBSERVATIONS"), observation, False)
    return encode_result(service, [{"NONCONFORMITYCODE": observation["NCO_CODE"], "OBSERVATIONPK": observation["NCO_PK"],
                                    "OBSERVATIONNUM": str(observation["NCO_OBSERVATION"])}], lambda r, f: r.get(f.get("name")))


def validate_department_structure(request, service, values):
    """Checks the department of a work order (EVT_MRC) against the organization's departments and
    hands back the department with the supplier and service codes the request gave."""
    department = values.get("EVT_MRC")
    if department and not db.execute("SELECT 1 FROM R5MRCS WHERE MRC_CODE = ? AND MRC_ORG = ? "
                                      "AND COALESCE(MRC_NOTUSED, '-') <> '+'",
                                      (department, values.get("EVT_ORG"))).fetchone():
        raise Fault("Department %s is not valid for organization %s." % (department, values.get("EVT_ORG")))
    return encode_result(service, [values], lambda r, f: r.get(f.get("name")))


def next_code(table):
    """The next code SRV_AUTONUMBERS gives a new record of table."""
    row = db.execute("SELECT ANM_NEXT FROM SRV_AUTONUMBERS WHERE upper(ANM_TABLE) = ?", (table.upper(),)).fetchone()
    db.execute("UPDATE SRV_AUTONUMBERS SET ANM_NEXT = ANM_NEXT + 1 WHERE upper(ANM_TABLE) = ?", (table.upper(),))
    return str(row[0])


def operator_checklist_default(request, service, values):
    """What a new operator checklist starts with: the organization, now, the user, and the default
    task plan of the equipment's class for the screen (FUNCTIONCODE), its latest revision."""
    record = {"ORGANIZATION": values.get("ORGANIZATIONCODE"), "STARTDATE": now_text(), "CREATEDBY": request.user}
    row = db.execute("SELECT t.TSK_CODE, t.TSK_DESC, t.TSK_REVISION FROM R5OBJECTS o, R5FLDFILTEROPRCHECKLIST f, R5TASKS t "
                     "WHERE f.FFO_OBJ_CLASS = COALESCE(o.OBJ_CLASS, '*') AND f.FFO_OBJ_CLASS_ORG = COALESCE(o.OBJ_CLASS_ORG, '*') "
                     "AND f.FFO_TASK = t.TSK_CODE AND f.FFO_DEFAULTSCREENTYPE = '+' AND t.TSK_ACTIVECHECKLIST = '+' "
                     "AND f.FFO_FUNCTION = ? AND o.OBJ_CODE = ? AND o.OBJ_ORG = ? ORDER BY t.TSK_REVISION DESC",
                     (values.get("FUNCTIONCODE"), values.get("EQUIPMENT"), values.get("EQUIPMENTORGANIZATION"))).fetchone()
    if row:
        record.update(TASKCODE=row[0], TASKDESC=row[1], TASKREVISION=row[2])
    return encode_result(service, [record], lambda r, f: r.get(f.get("name")))


def add_operator_checklist(request, service, values):
    """Starts an operator checklist: the header, unfinished and created by the user, and one item
    (R5ACTCHECKLISTS of entity OPCK) for each checklist line of its task plan."""
    if not values.get("OCK_OBJECT") or not values.get("OCK_TASK"):
        raise Fault("An operator checklist needs equipment and a task plan.")
    task = db.execute("SELECT TSK_DESC FROM R5TASKS WHERE TSK_CODE = ? AND TSK_REVISION = ? AND TSK_ACTIVECHECKLIST = '+'",
                      (values["OCK_TASK"], values.get("OCK_TASKREV") or 0)).fetchone()
    if task is None:
        raise Fault("Task plan %s has no active checklist." % values["OCK_TASK"])
    header = dict((c, v) for c, v in values.items() if c.startswith("OCK_") and c in column_map("R5OPERATORCHECKLISTS").values())
    header.update(OCK_CODE=next_code("R5OPERATORCHECKLISTS"), OCK_STATUS="U", OCK_RSTATUS="U", OCK_TASK_DESC=task[0],
                  OCK_STATUS_DESC="Unfinished", OCK_CREATED=now_text(), OCK_CREATEDBY=request.user,
                  OCK_STARTDATE=values.get("OCK_STARTDATE") or now_text())
    header.setdefault("OCK_TASKREV", 0)
    names = list(header)
    db.execute("INSERT INTO R5OPERATORCHECKLISTS (%s) VALUES (%s)" % (",".join(quote(n) for n in names), ",".join("?" * len(names))),
               [header[n] for n in names])
    lines = db.execute("SELECT TCH_CODE, TCH_SEQUENCE, TCH_DESC, TCH_TYPE, TCH_REQUIREDTOCLOSE, TCH_UOM FROM R5TASKCHECKLISTS "
                       "WHERE TCH_TASK = ? AND TCH_TASKREV = ? AND COALESCE(TCH_NOTUSED, '-') = '-' ORDER BY TCH_SEQUENCE",
                       (header["OCK_TASK"], header["OCK_TASKREV"])).fetchall()
    for line in lines:
        db.execute("INSERT INTO R5ACTCHECKLISTS (ACK_CODE, ACK_RENTITY, ACK_ENTITYKEY, ACK_ENTITYORG, ACK_SEQUENCE, ACK_DESC, ACK_TYPE, "
                   "ACK_TASK, ACK_TASKCHECKLISTCODE, ACK_OBJECT, ACK_OBJECT_ORG, ACK_OBJECT_DESC, ACK_REQUIREDTOCLOSE, ACK_UOM, "
                   "ACK_UPDATECOUNT, ACK_DOCCOUNT, ACK_FOLLOWUP) VALUES (?, 'OPCK', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, '-')",
                   (next_code("R5ACTCHECKLISTS"), header["OCK_CODE"], header.get("OCK_ORG"), line[1], line[2], line[3],
                    header["OCK_TASK"], line[0], header["OCK_OBJECT"], header.get("OCK_OBJECT_ORG"), header.get("OCK_OBJECT_DESC"),
                    line[4], line[5]))
    log("operator checklist %s started on %s with %d items" % (header["OCK_CODE"], header["OCK_OBJECT"], len(lines)))
    return encode_result(service, [header], lambda r, f: r.get(f.get("name")))


def close_operator_checklist(request, service, values):
    """Completes (CompleteOperatorChecklist) or cancels (CancelOperatorChecklist) an operator
    checklist: the status of the equipment class's screen setup, C or CC by default. Completing
    needs every item that is required to close done."""
    code = values.get("OCK_CODE")
    if not db.execute("SELECT 1 FROM R5OPERATORCHECKLISTS WHERE OCK_CODE = ?", (code,)).fetchone():
        raise Fault("Operator checklist %s was not found on the server." % code)
    status = "C" if service == "CompleteOperatorChecklist" else "CC"
    if status == "C":
        row = db.execute("SELECT FFO_COMPLETESTATUS FROM R5FLDFILTEROPRCHECKLIST WHERE FFO_FUNCTION = 'WSOPCL' "
                         "AND FFO_OBJ_CLASS = ? AND FFO_OBJ_CLASS_ORG = ?",
                         (values.get("OCK_OBJECT_CLASS"), values.get("OCK_OBJECT_CLASS_ORG"))).fetchone()
        status = row[0] if row and row[0] else status
        if db.execute("SELECT 1 FROM R5ACTCHECKLISTS WHERE ACK_RENTITY = 'OPCK' AND ACK_ENTITYKEY = ? "
                      "AND upper(ACK_REQUIREDTOCLOSE) = 'YES' AND ACK_UPDATED IS NULL", (code,)).fetchone():
            raise Fault("Cannot complete the operator checklist with required checklist items still pending.")
    description = db.execute("SELECT UCO_DESC FROM R5UCODES WHERE UCO_RENTITY = 'OPST' AND UCO_CODE = ?", (status,)).fetchone()
    db.execute("UPDATE R5OPERATORCHECKLISTS SET OCK_STATUS = ?, OCK_RSTATUS = ?, OCK_STATUS_NEW = ?, OCK_STATUS_DESC = ?, "
               "OCK_ENDDATE = ?, OCK_UPDATED = ?, OCK_UPDATEDBY = ? WHERE OCK_CODE = ?",
               (status, status, status, description[0] if description else None, now_text(), now_text(), request.user, code))
    log("operator checklist %s set to %s" % (code, status))
    return encode_result(service, [{"OCK_CODE": code, "OCK_ORG": values.get("OCK_ORG")}], lambda r, f: r.get(f.get("name")))


def create_followup_work_orders(request, service, values):
    """Makes a follow-up work order for each item that asks for one and has none yet: the items of
    a work order's activity (CreateFollowUpWorkOrderForCheckList: JOBNUM, ACTIVITYCODE) or of an
    operator checklist (CreateFollowUpWorkOrderForOperatorCheckList: ENTITYCODE). Each work order is
    on the item's equipment, described by the item, with one activity; the item keeps its number."""
    if service == "CreateFollowUpWorkOrderForCheckList":
        parent = db.execute("SELECT EVT_CODE, EVT_ORG, EVT_MRC, EVT_JOBTYPE FROM R5EVENTS WHERE EVT_CODE = ?",
                            (values.get("JOBNUM"),)).fetchone()
        if parent is None:
            raise Fault("Work order %s was not found on the server." % values.get("JOBNUM"))
        items = db.execute("SELECT a.ACK_CODE, a.ACK_DESC, a.ACK_OBJECT, a.ACK_OBJECT_ORG, a.ACK_OBJECT_DESC, t.ACT_TRADE "
                           "FROM R5ACTCHECKLISTS a LEFT JOIN R5ACTIVITIES t ON t.ACT_EVENT = a.ACK_EVENT AND t.ACT_ACT = a.ACK_ACT "
                           "WHERE a.ACK_EVENT = ? AND a.ACK_ACT = ? AND a.ACK_FOLLOWUP = '+' AND a.ACK_FOLLOWUPEVENT IS NULL "
                           "ORDER BY a.ACK_SEQUENCE", (values.get("JOBNUM"), values.get("ACTIVITYCODE"))).fetchall()
        org, department, jobtype, origin = parent[1], parent[2], parent[3], parent[0]
    else:
        parent = db.execute("SELECT OCK_CODE, OCK_ORG, o.OBJ_MRC FROM R5OPERATORCHECKLISTS LEFT JOIN R5OBJECTS o "
                            "ON o.OBJ_CODE = OCK_OBJECT AND o.OBJ_ORG = OCK_OBJECT_ORG WHERE OCK_CODE = ?",
                            (values.get("ENTITYCODE"),)).fetchone()
        if parent is None:
            raise Fault("Operator checklist %s was not found on the server." % values.get("ENTITYCODE"))
        items = db.execute("SELECT ACK_CODE, ACK_DESC, ACK_OBJECT, ACK_OBJECT_ORG, ACK_OBJECT_DESC, NULL FROM R5ACTCHECKLISTS "
                           "WHERE ACK_RENTITY = 'OPCK' AND ACK_ENTITYKEY = ? AND ACK_FOLLOWUP = '+' AND ACK_FOLLOWUPEVENT IS NULL "
                           "ORDER BY ACK_SEQUENCE", (values.get("ENTITYCODE"),)).fetchall()
        org, department, jobtype, origin = parent[1], parent[2], None, None
    if not items:
        raise Fault("No checklist item waits for a follow-up work order.")
    for code, description, equipment, equipment_org, equipment_desc, trade in items:
        number = next_code("R5EVENTS")
        db.execute("INSERT INTO R5EVENTS (EVT_CODE, EVT_ORG, EVT_DESC, EVT_TYPE, EVT_RTYPE, EVT_JOBTYPE, EVT_STATUS, EVT_RSTATUS, "
                   "EVT_OBJECT, EVT_OBJECT_ORG, EVT_OBJECT_DESC, EVT_MRC, EVT_PARENT, EVT_REPORTED, EVT_CREATED, EVT_CREATEDBY, "
                   "EVT_UPDATED) VALUES (?, ?, ?, 'JOB', 'JOB', ?, 'R', 'R', ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                   (number, org, description, jobtype, equipment, equipment_org, equipment_desc, department, origin,
                    now_text(), now_text(), request.user, now_text()))
        db.execute("INSERT INTO R5ACTIVITIES (ACT_EVENT, ACT_ACT, ACT_EVENTORG, ACT_TRADE, ACT_MRC, ACT_NOTE, ACT_PERSONS) "
                   "VALUES (?, 10, ?, ?, ?, ?, 1)", (number, org, trade, department, description))
        db.execute("UPDATE R5ACTCHECKLISTS SET ACK_FOLLOWUPEVENT = ?, ACK_FOLLOWUPACT = '10' WHERE ACK_CODE = ?", (number, code))
        log("follow-up work order %s made for checklist item %s of %s" % (number, code, parent[0]))
    return encode_result(service, [{"JOBNUM": values.get("JOBNUM") or parent[0]}], lambda r, f: r.get(f.get("name")))


def create_deferred_maintenance(request, service, values):
    """Makes deferred maintenance for each item that asks for a follow-up and has none yet: the items
    of a work order's activity (ENTITYKEY EVNT, ENTITYKEYCODE work order#activity) or of an operator
    checklist (ENTITYKEY OPCK, ENTITYKEYCODE its code) (CreateDeferredMaintenanceForCheckList). Each
    record is deferred on the item's equipment, described by the item; the item keeps its code."""
    if values.get("ENTITYKEY") == "EVNT":
        event, _, act = (values.get("ENTITYKEYCODE") or "").partition("#")
        items = db.execute("SELECT a.ACK_CODE, a.ACK_DESC, a.ACK_OBJECT, a.ACK_OBJECT_ORG, t.ACT_TRADE, t.ACT_MRC, a.ACK_EVENT, a.ACK_ACT "
                           "FROM R5ACTCHECKLISTS a LEFT JOIN R5ACTIVITIES t ON t.ACT_EVENT = a.ACK_EVENT AND t.ACT_ACT = a.ACK_ACT "
                           "WHERE a.ACK_EVENT = ? AND a.ACK_ACT = ? AND a.ACK_FOLLOWUP = '+' AND a.ACK_FOLLOWUPEVENT IS NULL "
                           "AND a.ACK_DEFMAINT IS NULL ORDER BY a.ACK_SEQUENCE", (event, act)).fetchall()
    else:
        items = db.execute("SELECT ACK_CODE, ACK_DESC, ACK_OBJECT, ACK_OBJECT_ORG, NULL, o.OBJ_MRC, NULL, NULL "
                           "FROM R5ACTCHECKLISTS LEFT JOIN R5OBJECTS o ON o.OBJ_CODE = ACK_OBJECT AND o.OBJ_ORG = ACK_OBJECT_ORG "
                           "WHERE ACK_RENTITY = 'OPCK' AND ACK_ENTITYKEY = ? AND ACK_FOLLOWUP = '+' AND ACK_FOLLOWUPEVENT IS NULL "
                           "AND ACK_DEFMAINT IS NULL ORDER BY ACK_SEQUENCE", (values.get("ENTITYKEYCODE"),)).fetchall()
    if not items:
        raise Fault("No checklist item waits for deferred maintenance.")
    for code, description, equipment, equipment_org, trade, department, event, act in items:
        number = next_code("R5DEFERREDACT")
        db.execute("INSERT INTO R5DEFERREDACT (DFA_CODE, DFA_ORG, DFA_OBJECT, DFA_OBJECT_ORG, DFA_DESC, DFA_TRADE, DFA_MRC, DFA_PERSONS, "
                   "DFA_DEFERRED, DFA_DEFERREDBY, DFA_ORIGWO, DFA_ORIGACT, DFA_PREVIOUSWO, DFA_PREVIOUSACT, DFA_STATUS, DFA_RSTATUS, DFA_HIRE) "
                   "VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?, (SELECT PER_CODE FROM R5PERSONNEL WHERE PER_USER = ?), ?, ?, ?, ?, 'D', 'D', '-')",
                   (number, values.get("ORGANIZATIONCODE"), equipment, equipment_org, description, trade, department, now_text(),
                    request.user, event, act, event, act))
        db.execute("UPDATE R5ACTCHECKLISTS SET ACK_DEFMAINT = ? WHERE ACK_CODE = ?", (number, code))
        log("deferred maintenance %s made for checklist item %s on %s" % (number, code, equipment))
    return encode_result(service, [{}], lambda r, f: r.get(f.get("name")))


def add_work_order_part(request, service, values):
    """Plans a part on a work order's activity (AddWorkOrderPart): a line of the activity's
    material list, the list made for the activity (ML-<work order>-<activity>) when it has none.
    The line keeps the number the device gave it unless the list holds it already. The reply
    names the list and its revision."""
    event, act = values.get("PAR_WORKORDERNUM"), values.get("PAR_ACTIVITYID")
    activity = db.execute("SELECT ACT_MATLIST, ACT_MATLREV FROM R5ACTIVITIES WHERE ACT_EVENT = ? AND ACT_ACT = ?",
                          (event, act)).fetchone()
    if activity is None:
        raise Fault("Activity %s of work order %s was not found on the server." % (act, event))
    matlist, revision = activity[0], activity[1] or 0
    if not matlist:
        matlist = "ML-%s-%s" % (event, act)
        db.execute("UPDATE R5ACTIVITIES SET ACT_MATLIST = ?, ACT_MATLREV = ? WHERE ACT_EVENT = ? AND ACT_ACT = ?",
                   (matlist, revision, event, act))
    line = values.get("MATLISTLINE")
    if not line or line == "0" or db.execute("SELECT 1 FROM R5MATLPARTS WHERE MLP_MATLIST = ? AND MLP_LINE = ?",
                                             (matlist, line)).fetchone():
        step = db.execute("SELECT INS_DESC FROM R5INSTALL WHERE INS_CODE = 'INCRLINO'").fetchone()
        last = db.execute("SELECT MAX(CAST(MLP_LINE AS INTEGER)) FROM R5MATLPARTS WHERE MLP_MATLIST = ?", (matlist,)).fetchone()[0]
        line = str((last or 0) + int(step[0] if step else 10))
    # The part's own unit when the request names none
    db.execute("INSERT INTO R5MATLPARTS (MLP_MATLIST, MLP_LINE, MLP_MATLREV, MLP_PART, MLP_PART_ORG, MLP_QTY, MLP_UOM, MLP_DIRECT) "
               "VALUES (?, ?, ?, ?, ?, ?, COALESCE(?, (SELECT PAR_UOM FROM R5PARTS WHERE PAR_CODE = ?)), ?)",
               (matlist, line, revision, values.get("PAR_CODE"), values.get("PAR_ORG"), values.get("PAR_PLANNEDQTY"),
                values.get("PAR_UOM"), values.get("PAR_CODE"), values.get("PAR_DIRECT") or "-"))
    log("part %s planned on activity %s of %s: material list %s line %s" % (values.get("PAR_CODE"), act, event, matlist, line))
    return encode_result(service, [{"MTLCODE": matlist, "MTLREVISION": str(revision)}], lambda r, f: r.get(f.get("name")))


def add_deferred_maintenance(request, service, values):
    """Assigns deferred maintenance to a work order (AddDeferredMaintenance): the deferred record
    (DFA_CODE, still deferred) becomes activity DFA_ACT of work order DFA_WO, made from its trade,
    department, people, estimate, duration and task; the record is then assigned to it."""
    code, event, act = values.get("DFA_CODE"), values.get("DFA_WO"), values.get("DFA_ACT")
    deferred = rows_as_dicts(db.execute("SELECT * FROM R5DEFERREDACT WHERE DFA_CODE = ?", (code,)))
    if not deferred:
        raise Fault("Deferred maintenance %s was not found on the server." % code)
    d = deferred[0]
    if d["DFA_RSTATUS"] != "D":
        raise Fault("Deferred maintenance %s is already assigned to work order %s." % (code, d["DFA_WO"]))
    org = db.execute("SELECT EVT_ORG FROM R5EVENTS WHERE EVT_CODE = ?", (event,)).fetchone()
    if org is None:
        raise Fault("Work order %s was not found on the server." % event)
    if db.execute("SELECT 1 FROM R5ACTIVITIES WHERE ACT_EVENT = ? AND ACT_ACT = ?", (event, act)).fetchone():
        raise Fault("Work order %s already has an activity %s." % (event, act))
    db.execute("INSERT INTO R5ACTIVITIES (ACT_EVENT, ACT_ACT, ACT_EVENTORG, ACT_TRADE, ACT_MRC, ACT_NOTE, ACT_PERSONS, ACT_EST, "
               "ACT_ESTIMATEDHOURS, ACT_DURATION, ACT_TASK, ACT_HIRE, ACT_MATLIST, ACT_MATLREV) "
               "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
               (event, act, org[0], d["DFA_TRADE"], d["DFA_MRC"], d["DFA_DESC"], d["DFA_PERSONS"], d["DFA_EST"], d["DFA_EST"],
                d["DFA_DURATION"], d["DFA_TASK"], d["DFA_HIRE"], d["DFA_MATLIST"], d["DFA_MATLREV"]))
    db.execute("UPDATE R5DEFERREDACT SET DFA_WO = ?, DFA_ACT = ?, DFA_STATUS = 'A', DFA_RSTATUS = 'A' WHERE DFA_CODE = ?",
               (event, act, code))
    log("deferred maintenance %s assigned to activity %s of %s" % (code, act, event))
    return encode_result(service, [{"DFA_CODE": code}], lambda r, f: r.get(f.get("name")))


def local_root(xml):
    return re.match(r"<([\w.\-:]+)", xml).group(1)


RUN_REQUESTS = {
    "AddPrinter": add_printer,
    "ValidateAuthenticationCode": validate_authentication_code,
    "PrepareMobileDownloading": prepare_mobile_downloading,
    "AfterDownloadCompleted": after_download_completed,
    "DownloadAttachment": download_attachment,
    "AddDocumentAssociation": add_document_association,
    "AddNonConformityDocumentAssociation": add_document_association,
    "GetEquipmentDocumentAssociation": document_associations,
    "GetNonConformityDocumentAssociation": document_associations,
    "GetWorkspaceDocumentAssociation": document_associations,
    "SyncOpenWorkOrderForEquipment": sync_open_work_order,
    "AddNonconformityObservation": add_nonconformity_observation,
    "AddObservation": add_observation,
    "ApproveSinglePOReceiptActiveLine": approve_receipt_line,
    "IsolatePermitToWork": isolate_permit,
    "DeisolatePermitToWork": isolate_permit,
    "GetPermitToWorkLockoutTagoutDefault": permit_loto_default,
    "ReviewPermitToWork": review_permit,
    "SyncUser": sync_user,
    "GetOperatorCheckListDefault": operator_checklist_default,
    "AddOperatorChecklist": add_operator_checklist,
    "CompleteOperatorChecklist": close_operator_checklist,
    "CancelOperatorChecklist": close_operator_checklist,
    "ValidateDepartmentStructure": validate_department_structure,
    "AddWorkOrderPart": add_work_order_part,
    "AddDeferredMaintenance": add_deferred_maintenance,
    "CancelPOReceiptLine": cancel_receipt_line,
    "CreateFollowUpWorkOrderForCheckList": create_followup_work_orders,
    "CreateFollowUpWorkOrderForOperatorCheckList": create_followup_work_orders,
    "CreateDeferredMaintenanceForCheckList": create_deferred_maintenance,
}


# ---------------------------------------------------------------- document upload (MP6281)

def handle_upload(content_type, data):
    """The multipart upload of UploadDocumentService: a SOAP part naming the file, then its bytes."""
    m = re.search(r'boundary="?([^";]+)"?', content_type)
    if not m:
        return 400, envelope(fault_body(Fault("The upload has no boundary.")), None)
    delimiter = b"--" + m.group(1).encode("latin-1")
    first = data.find(delimiter)
    head_end = data.find(b"\r\n\r\n", first)
    xml_end = data.find(b"\r\n" + delimiter, head_end)
    if first < 0 or head_end < 0 or xml_end < 0:
        return 400, envelope(fault_body(Fault("The upload could not be read.")), None)
    xml = data[head_end + 4:xml_end]
    bytes_start = data.find(b"\r\n\r\n", xml_end + 2) + 4
    try:
        envelope_el = ET.fromstring(xml)
    except ET.ParseError as e:
        return 400, envelope(fault_body(Fault("The upload envelope could not be read: %s" % e)), None)
    info = header_info(child(envelope_el, "Header"))
    body = child(envelope_el, "Body")
    upload = next((e for e in body.iter() if local(e.tag) == UPLOAD_OPERATION), None) if body is not None else None
    with lock:
        db.execute("BEGIN")
        try:
            if upload is None:
                raise Fault("The upload has no %s." % UPLOAD_OPERATION)
            user = authenticate(info, None)
            if info.get("usageidentification"):
                check_device(info.get("usageidentification"))
            name = urllib.parse.unquote_plus(text_of(child(upload, "FILE")) or "")
            code = text_of(child(upload, "DOCUMENTCODE"))
            size = int(text_of(child(upload, "CHUNKSIZE")) or "0")
            content = data[bytes_start:bytes_start + size]
            if code is None:
                row = db.execute("SELECT DOC_CODE FROM R5DOCUMENTS WHERE DOC_FILENAME = ? ORDER BY rowid DESC",
                                 (name,)).fetchone()
                code = row[0] if row else None
            db.execute("INSERT INTO SRV_FILES (FIL_NAME, FIL_DOCCODE, FIL_USER, FIL_DATA, FIL_UPDATED) "
                       "VALUES (?, ?, ?, ?, ?)", (name, code, user, sqlite3.Binary(content), now_text()))
            db.execute("COMMIT")
            log("upload %s (%d bytes) for document %s" % (name, len(content), code))
            reply = "<%s_Result><FILE>%s</FILE><CHUNKSIZE>%d</CHUNKSIZE></%s_Result>" % (
                UPLOAD_OPERATION, escape(name), len(content), UPLOAD_OPERATION)
            return 200, envelope(reply, None)
        except Fault as fault:
            db.execute("ROLLBACK")
            log("fault %s: %s" % (fault.reason, fault.message))
            return 500, envelope(fault_body(fault), None)


# ---------------------------------------------------------------- report server

def pdf_document(lines):
    """A one-page PDF that shows the lines of text."""
    text = "BT /F1 12 Tf 50 780 Td 16 TL " + " ".join(
        "(%s) '" % line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") for line in lines) + " ET"
    objects = ["<< /Type /Catalog /Pages 2 0 R >>",
               "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R "
               "/Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(text.encode("latin-1", "replace")), text),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out = b"%PDF-1.4\n"
    offsets = []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (number, body)).encode("latin-1", "replace")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)).encode("latin-1")
    out += "".join("%010d 00000 n \n" % o for o in offsets).encode("latin-1")
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)).encode("latin-1")
    return out


def report_request(data):
    """The work order report (WZJOBF) as a PDF: the work order the report parameters name
    (SEL_JOB, SEL_ORG, where "%" stands for any), for a user who gives his password. A refusal is an HTML page, as a report
    server's errors are."""
    form = urllib.parse.parse_qs(data.decode("utf-8"))
    value = lambda name: (form.get(name) or [""])[0]
    row = db.execute("SELECT CRD_PASSWORD FROM SRV_CREDENTIALS WHERE upper(CRD_USER) = ?",
                     (value("userName").upper(),)).fetchone()
    if row is None or row[0] != value("userPassword"):
        return 401, "text/html", b"<html><body><h2>The user name or password is not valid.</h2></body></html>"
    job = re.search(r"SEL_JOB \| (\S+)", value("selparameters"))
    org = re.search(r"SEL_ORG \| (\S+)", value("selparameters"))
    events = rows_as_dicts(db.execute("SELECT * FROM R5EVENTS WHERE EVT_CODE = ? AND EVT_ORG LIKE ?",
                                      (job.group(1) if job else None, org.group(1) if org else None)))
    if not events:
        return 404, "text/html", b"<html><body><h2>The work order was not found.</h2></body></html>"
    e = events[0]
    lines = ["Work Order %s - %s" % (e["EVT_CODE"], e["EVT_DESC"] or ""),
             "Organization: %s" % e["EVT_ORG"],
             "Equipment: %s %s" % (e["EVT_OBJECT"] or "", e["EVT_OBJECT_DESC"] or ""),
             "Status: %s" % (e["EVT_STATUS_DESC"] or e["EVT_STATUS"] or ""),
             "Type: %s" % (e["EVT_JOBTYPE_DESC"] or e["EVT_JOBTYPE"] or ""),
             "Department: %s" % (e["EVT_MRC"] or ""),
             "Assigned To: %s" % (e["EVT_PERSON_DESC"] or e["EVT_PERSON"] or "")]
    for a in rows_as_dicts(db.execute("SELECT * FROM R5ACTIVITIES WHERE ACT_EVENT = ? ORDER BY ACT_ACT", (e["EVT_CODE"],))):
        lines.append("Activity %s (%s): %s" % (a["ACT_ACT"], a["ACT_TRADE"] or "", a["ACT_NOTE"] or ""))
    log("report WZJOBF of work order %s for %s" % (e["EVT_CODE"], value("userName")))
    return 200, "application/pdf", pdf_document(lines)


# ---------------------------------------------------------------- HTTP

def log(message):
    sys.stderr.write("[eam] %s\n" % message)
    sys.stderr.flush()


class Handler(BaseHTTPRequestHandler):
    server_version = "EAMStandIn/1.0"

    def do_POST(self):
        if self.path.split("?", 1)[0] == REPORT_PATH:
            data = self.rfile.read(int(self.headers.get("Content-Length") or "0"))
            self.send_reply(*report_request(data))
            return
        path = self.path.split("?", 1)[0]
        ion_user = None
        # ION: the web services behind the ION API host take the user of a token the ION stand-in issued
        if ion_server.API_PATH.match(path):
            ion_user = ion_server.user_of(self.headers.get("Authorization"), ion_server.API_PATH.match(path).group(1))
            if ion_user is None:
                self.send_reply(401, "application/json", b'{"error":"unauthorized"}')
                return
        elif path != SERVICE_PATH:
            self.send_reply(404, "text/plain", b"Not found")
            return
        length = int(self.headers.get("Content-Length") or "0")
        data = self.rfile.read(length)
        content_type = self.headers.get("Content-Type") or ""
        if content_type.lower().startswith("multipart/"):
            status, text = handle_upload(content_type, data)
            self.send_reply(status, "text/xml; charset=utf-8", text.encode("utf-8"))
            return
        result = handle_soap(data, ion_user)
        if result[0] == "multipart":
            _, xml, chunk, session = result
            boundary = "MIMEBoundary_" + uuid.uuid4().hex
            body = ("--%s\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Transfer-Encoding: binary\r\n"
                    "Content-Id: <xml-part>\r\n\r\n%s\r\n--%s\r\nContent-Type: application/octet-stream\r\n"
                    "Content-Transfer-Encoding: binary\r\nContent-Id: <file-part>\r\n\r\n"
                    % (boundary, envelope(xml, session), boundary)).encode("utf-8") + chunk + \
                   ("\r\n--%s--\r\n" % boundary).encode("utf-8")
            self.send_reply(200, 'multipart/related; type="text/xml"; boundary=%s' % boundary, body)
            return
        status, text = result
        self.send_reply(status, "text/xml; charset=utf-8", text.encode("utf-8"))

    def do_GET(self):
        if ion_server.USER_DETAIL_PATH.match(self.path.split("?", 1)[0]):
            self.send_reply(*ion_server.user_detail(self.path.split("?", 1)[0], self.headers.get("Authorization")))
            return
        self.send_reply(404, "text/plain", b"Not found")

    def send_reply(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        log("%s %s" % (self.address_string(), fmt % args))


def main():
    global mappings
    if len(sys.argv) not in (2, 3) or not all(a.isdigit() for a in sys.argv[1:]):
        sys.stderr.write("usage: python3 %s PORT [ION_PORT]\n" % sys.argv[0])
        sys.exit(2)
    load_database()
    db.execute("UPDATE R5INSTALL SET INS_DESC = ? WHERE INS_CODE = 'IORURL'",
               ("http://127.0.0.1:%s%s" % (sys.argv[1], REPORT_PATH),))
    mappings = Mappings()
    ion_server.start(db, lock, int(sys.argv[2]) if len(sys.argv) == 3 else None)
    log("%d grids mapped to tables, %d request mappings, %d model mappings"
        % (len(grid_tables), len(mappings.xml), len(mappings.models)))
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    log("serving on http://127.0.0.1:%s%s" % (sys.argv[1], SERVICE_PATH))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
