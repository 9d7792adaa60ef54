#!/usr/bin/env python3
"""Developer check without Maven, in a private folder, so that several people can work at once.

  build/check.py NAME [--only PATH ...]        aapt + javac of the whole tree; prints the errors
                                              (of files under the given paths only, with --only)
  build/check.py NAME --test CLASS [CLASS...]  also leaves out the files that don't compile (and
                                              those that then break), compiles the given tests and
                                              runs them with JUnit under Robolectric
  build/check.py NAME --compilable             prints the files that don't compile (left out in turn)
  build/check.py NAME --pom                    writes those into pom.xml's exclude list (lead only)

Needs one `mvn -B generate-sources` first (it fills the shared cache /work/buildcache).
The work folder is /tmp/chk-NAME. Native libraries are taken from target/native.
"""
import os, re, subprocess, sys, shutil, glob

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CACHE = '/work/buildcache'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ERR = re.compile(r'^(/\S+\.java):\d+: error:')


def sh(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True, **kw)


def cache():
    if os.path.exists(CACHE + '/ready'):
        return
    t = ROOT + '/target'
    if not os.path.exists(t + '/aars') or not os.path.exists(t + '/cp.txt'):
        sys.exit('run: mvn -B generate-sources && mvn -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt')
    os.makedirs(CACHE + '/libclasses', exist_ok=True)
    os.makedirs(CACHE + '/testlibclasses', exist_ok=True)
    shutil.copytree(t + '/aars', CACHE + '/aars', dirs_exist_ok=True)
    for d in sorted(glob.glob(CACHE + '/aars/*')):
        jars = glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar')
        dest = CACHE + ('/testlibclasses' if os.path.basename(d).startswith('test-') else '/libclasses')
        for j in jars:
            subprocess.run(['unzip', '-q', '-o', j, '-d', dest], check=True)
    shutil.copy(t + '/cp.txt', CACHE + '/cp.txt')
    open(CACHE + '/ready', 'w').close()


def aapt(work):
    res, pkgs = [], []
    for d in sorted(glob.glob(CACHE + '/aars/*')):
        if os.path.basename(d).startswith('test-'):
            continue
        if os.path.isdir(d + '/res') and os.listdir(d + '/res'):
            res += ['-S', d + '/res']
            m = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read())
            pkgs.append(m.group(1))
    gen, tmp = work + '/gen', work + '/gen.tmp'
    shutil.rmtree(tmp, ignore_errors=True)
    os.makedirs(tmp)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-J', tmp, '-F', work + '/resources.ap_.tmp',
           '-S', 'src/main/res'] + res
    if os.path.isdir(ROOT + '/src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['--extra-packages', ':'.join(pkgs + ['com.prisario.ffmpegtrimlib'])]
    r = sh(cmd)
    if r.returncode:
        print(r.stdout + r.stderr)
        if not os.path.isdir(gen):
            sys.exit('aapt failed')
        print('aapt FAILED (resources are broken somewhere, maybe yours): using the last good R of ' + work)
    else:
        shutil.rmtree(gen, ignore_errors=True)
        os.rename(tmp, gen)
        os.replace(work + '/resources.ap_.tmp', work + '/resources.ap_')
    return [os.path.join(dp, f) for dp, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]


def sources():
    out = []
    for base in ('src/main/java', 'stubs/java'):
        for dp, _, fs in os.walk(os.path.join(ROOT, base)):
            out += [os.path.join(dp, f) for f in fs if f.endswith('.java')]
    return sorted(out)


def classpath():
    cp = open(CACHE + '/cp.txt').read().strip()
    return CACHE + '/libclasses:' + CACHE + '/testlibclasses:' + cp


def javac(files, out, extra_cp=''):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    argfile = out + '.args'
    with open(argfile, 'w') as f:
        f.write('\n'.join(files))
    r = sh(['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-d', out, '-cp',
            (extra_cp + ':' if extra_cp else '') + classpath(),
            '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '100000', '@' + argfile])
    errs = [l for l in (r.stdout + r.stderr).splitlines() if ERR.match(l)]
    return r.returncode, errs, r.stdout + r.stderr


def error_files(errs, files):
    return {ERR.match(e).group(1) for e in errs} & set(files)


def compilable(files, out):
    """Leaves out files with errors until the rest compiles (same-named files go out together)."""
    files, left = list(files), []
    while True:
        rc, errs, text = javac(files, out)
        if rc == 0:
            return files, left
        bad = error_files(errs, files)
        if not bad:
            print(text)
            sys.exit('javac failed without a file to leave out')
        left += sorted(bad)
        files = [f for f in files if f not in bad]


def main():
    args = sys.argv[1:]
    if not args:
        sys.exit(__doc__)
    name, args = args[0], args[1:]
    work = '/tmp/chk-' + name
    os.makedirs(work, exist_ok=True)
    cache()
    gen = aapt(work)
    files = sources() + gen
    if args and args[0] == '--test':
        ok, left = compilable(files, work + '/classes')
        for f in left:
            print('left out:', os.path.relpath(f, ROOT))
        tests = args[1:]
        tfiles = []
        for t in tests:
            p = ROOT + '/src/test/java/' + t.replace('.', '/') + '.java'
            tfiles.append(p)
        helpers = [os.path.join(dp, f) for dp, _, fs in os.walk(ROOT + '/src/test/java') for f in fs
                   if f.endswith('.java') and not f.endswith('Test.java') and f != 'AppStart.java']
        rc, errs, text = javac(sorted(set(tfiles + helpers)), work + '/test-classes', work + '/classes')
        if rc:
            print(text)
            sys.exit('test compile failed')
        tc = work + '/test-classes'
        for dp, _, fs in os.walk(ROOT + '/src/test/resources'):
            for f in fs:
                src = os.path.join(dp, f)
                dst = os.path.join(tc, os.path.relpath(src, ROOT + '/src/test/resources'))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy(src, dst)
        with open(tc + '/com/android/tools/test_config.properties', 'w') as f:
            f.write('android_merged_manifest=%s/src/main/AndroidManifest.xml\n' % ROOT)
            f.write('android_resource_apk=%s/resources.ap_\n' % work)
            f.write('android_custom_package=tool.audio.cutter.ringtonemaker\n')
        cp = ':'.join([tc, work + '/classes', classpath()])
        r = subprocess.run(['java', '-Drobolectric.usePreinstrumentedJars=false', '--add-opens', 'java.base/java.io=ALL-UNNAMED',
                            '-Djava.library.path=' + ROOT + '/target/native', '-cp', cp,
                            'org.junit.runner.JUnitCore'] + tests, cwd=ROOT)
        sys.exit(r.returncode)
    if args and args[0] in ('--compilable', '--pom'):
        ok, left = compilable(files, work + '/classes')
        for f in left:
            print(os.path.relpath(f, ROOT))
        if args[0] == '--pom':
            rel = sorted(os.path.relpath(f, ROOT + '/src/main/java') for f in left if f.startswith(ROOT + '/src/main/java/'))
            pom = open(ROOT + '/pom.xml').read()
            a = pom.index('<excludes>', pom.index('maven-compiler-plugin')) + len('<excludes>')
            b = pom.index('</excludes>', a)
            body = ''.join('\n            <exclude>%s</exclude>' % r for r in rel)
            open(ROOT + '/pom.xml', 'w').write(pom[:a] + body + '\n          ' + pom[b:])
            print('%d files left out' % len(rel))
        return
    only = [os.path.join(ROOT, o) for o in args[1:]] if args and args[0] == '--only' else []
    rc, errs, text = javac(files, work + '/classes')
    shown, show = 0, False
    for l in text.splitlines():
        m = ERR.match(l)
        if m:
            show = not only or any(m.group(1).startswith(o) for o in only)
            shown += show
        elif re.match(r'^\d+ errors?$', l):
            show = False
        if show:
            print(l.replace(ROOT + '/', ''))
    print('%d errors shown, %d in all' % (shown, len(errs)))

if __name__ == '__main__':
    main()
