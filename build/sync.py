#!/usr/bin/env python3
"""Rewrites the pom's not-yet-built list as: every source under src/main/java not in the given
compiling set (stdin, paths relative to src/main/java), grouped by part. sync.py REPO < set"""
import sys, os, re
sys.path.insert(0,os.path.dirname(os.path.abspath(__file__))); import parts
repo=sys.argv[1]; lines=sys.stdin.read().split('\n')
ok=set(l.strip() for l in lines if l.strip() and not l.startswith('#'))
stubout=[l.split()[1] for l in lines if l.startswith('#stub-out')]
src=os.path.join(repo,'src/main/java')
allf=sorted(os.path.relpath(os.path.join(d,f),src) for d,_,fs in os.walk(src) for f in fs if f.endswith('.java'))
names={2:'build and start',3:'account',4:'home feed and marketplace',5:'messages and chat',6:'mine tab',7:'orders, statistics, quotes',8:'cgb',9:'shipping',10:'points shop',11:'kdb and huahua',12:'kjds',13:'sxt',14:'push, background, media tools, the rest'}
groups={}
for f in allf:
    if f in ok: continue
    groups.setdefault(parts.part(f),[]).append(f.replace('$$ViewBinder','*ViewBinder'))
out=['          <!-- not yet in the build, grouped by part issue; a part takes its lines off as its files compile -->']
for n in sorted(names):
    out.append(f'          <!-- part {n}: {names[n]} -->')
    for f in groups.get(n,[]): out.append(f'          <exclude>{f}</exclude>')
if stubout:
    out.append('          <!-- stubs/ server routes in progress -->')
    for f in stubout: out.append(f'          <exclude>{f}</exclude>')
p=os.path.join(repo,'pom.xml'); s=open(p).read()
s=re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)',lambda m:m.group(1)+'\n'.join(out)+m.group(2),s,flags=re.S)
open(p,'w').write(s)
print('excluded',sum(len(v) for v in groups.values()))
