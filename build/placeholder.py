#!/usr/bin/env python3
"""Writes placeholder art: src/main/res/drawable/NAME.png, a small solid square whose colour comes from
the name, so that different pictures (and a control's states) look different; with --vector, NAME.xml, the
same square as a vector drawable, for pictures the code loads with ImageVector.vectorResource.
Usage: placeholder.py [--vector] NAME..."""
import hashlib, os, struct, sys, zlib

RES = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "src", "main", "res", "drawable")


def png(rgb, size=24):
    row = b"\x00" + bytes(rgb) * size
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


VECTOR = """<vector xmlns:android="http://schemas.android.com/apk/res/android" android:width="24dp"
    android:height="24dp" android:viewportWidth="24" android:viewportHeight="24">
    <path android:fillColor="#{:02X}{:02X}{:02X}" android:pathData="M0,0h24v24h-24z"/>
</vector>
"""
vector = "--vector" in sys.argv
for name in [a for a in sys.argv[1:] if a != "--vector"]:
    h = hashlib.md5(name.encode()).digest()
    rgb = [40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160]  # mid tones: white or black text stays readable
    os.makedirs(RES, exist_ok=True)
    for old in (name + ".png", name + ".xml"):
        if os.path.exists(os.path.join(RES, old)):
            os.remove(os.path.join(RES, old))
    if vector:
        open(os.path.join(RES, name + ".xml"), "w").write(VECTOR.format(*rgb))
    else:
        open(os.path.join(RES, name + ".png"), "wb").write(png(rgb))
