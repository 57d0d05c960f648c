"""Writes a values file of <public> pins for the hand-written R$<type>.java tables under <main>/java:
every name of those tables that the app's or an AAR's resources define keeps the table's number.
Usage: pin-ids.py <app src/main> <out public.xml> <unzipped AARs dir>"""
import glob, os, re, sys

main, out, aars = sys.argv[1:4]
res_dirs = [os.path.join(main, 'res')] + glob.glob(os.path.join(aars, '*', 'res'))
text = ''
for d in res_dirs:
    for f in glob.glob(os.path.join(d, '*', '*')):
        if f.endswith('.xml'):
            text += open(f, encoding='utf-8', errors='replace').read()
defined = {
    'id': set(re.findall(r'@\+id/([A-Za-z0-9_]+)', text)) | set(re.findall(r'<item[^>]*type="id"[^>]*name="([A-Za-z0-9_]+)"', text))
          | set(re.findall(r'<item[^>]*name="([A-Za-z0-9_]+)"[^>]*type="id"', text)),
    'raw': {os.path.splitext(os.path.basename(f))[0] for d in res_dirs for f in glob.glob(os.path.join(d, 'raw*', '*'))},
    'string': set(re.findall(r'<string[^>]*name="([A-Za-z0-9_]+)"', text)),
}
pins = []
for table in sorted(glob.glob(os.path.join(main, 'java', '**', 'R$*.java'), recursive=True)):
    rtype = os.path.basename(table)[2:-5]
    for name, value in re.findall(r'public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(table, encoding='utf-8').read()):
        if name in defined.get(rtype, ()):
            pins.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, int(value, 0)))
with open(out, 'w') as f:
    f.write('<resources>\n' + '\n'.join(pins) + '\n</resources>\n')
print('pin-ids: %d pinned' % len(pins))
