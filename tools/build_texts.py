#!/usr/bin/env python3
# Builds src/main/resources/gameTexts.EEE (StringTable's format) from src/main/texts/gameTexts.txt
import os, struct, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
LANGS = ['en', 'de', 'es', 'it', 'fr', 'pt', 'ptbr']
LANG_NAMES = ['English', 'Deutsch', 'Espanol', 'Italiano', 'Francais', 'Portugues', 'Brasil']

def parse(path):
    table, key = {}, None
    for n, line in enumerate(open(path, encoding='utf-8'), 1):
        line = line.rstrip('\r\n')
        if not line.strip() or line.startswith('#'):
            continue
        if line.startswith('[') and line.endswith(']'):
            key = line[1:-1]
            if key in table:
                sys.exit('line %d: duplicate key %s' % (n, key))
            table[key] = {}
        elif key and '=' in line and line.split('=', 1)[0] in LANGS:
            lang, value = line.split('=', 1)
            table[key][lang] = value.replace('\\n', '\r\n')
        else:
            sys.exit('line %d: cannot parse: %s' % (n, line))
    for key, vals in table.items():
        missing = [l for l in LANGS if l not in vals]
        if missing:
            sys.exit('%s: missing %s' % (key, ' '.join(missing)))
    return table

def java_hash(s):
    h = 0
    for c in s:
        h = (31 * h + ord(c)) & 0xFFFFFFFF
    return h - (1 << 32) if h & 0x80000000 else h

def build(table):
    i32 = lambda v: struct.pack('>i', v)
    out = [i32(len(table))]
    for key in table:
        k = key.encode('ascii')
        assert len(k) < 1536
        out += [i32(java_hash(key)), i32(len(k)), k, i32(0)]
    out.append(i32(len(LANGS)))
    for lang, name in zip(LANGS, LANG_NAMES):
        out += [i32(len(name)), name.encode('utf-16-be')]
        for key in table:
            v = table[key][lang].encode('utf-16-be')
            assert len(v) // 2 < 1536, key
            out += [i32(len(v) // 2), v]
        out.append(i32(0))
    return b''.join(out)

if __name__ == '__main__':
    table = parse(os.path.join(ROOT, 'src/main/texts/gameTexts.txt'))
    dst = os.path.join(ROOT, 'src/main/resources/gameTexts.EEE')
    os.makedirs(os.path.dirname(dst), exist_ok=True)
    open(dst, 'wb').write(build(table))
    print('%s: %d keys, %d languages' % (os.path.normpath(dst), len(table), len(LANGS)))
